package com.obdera.chinaacc.news.phone.model;

import java.io.Serializable;

/**
 * One video of a course; the player reads the same objects.
 */
public class CwareItem implements Serializable {

	/**
	 * Fixed at 1. A change to the fields that alters the serialized form should change this too,
	 * or older serialized data may fail to read.
	 */
	private static final long serialVersionUID = 1L;

	/** The video id (zk_course_video.videoid, {@code <VideoID>}). */
	private String videoId;
	/** The id of the parent course (cwareid, {@code <InnerCwareID>}). */
	private String cwareId;
	/** The video URL (videourl, {@code <videourl>}). */
	private String videoUrl;
	/** The alternate URL (audiourl, {@code <audiourl>}). */
	private String audioUrl;
	/** The video title (name, {@code <VideoNamea>}). */
	private String title;
	/** "1" on each item parsed from a reply; null when read from the database. */
	private String status;
	/** The play URL the player chose. */
	private String playUrl;
	/**
	 * updateTime and playStatus have setters only, and their values are never returned.
	 */
	private String updateTime;
	private int playStatus;
	private int order;
	private int id;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	/**
	 * The player sets this. It stays null until then.
	 */
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	/**
	 * The {@code <UpdateTime>} of the item; nothing reads it.
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * The play state the player sets; nothing reads it.
	 */
	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}

	/**
	 * Nothing fills it: always 0.
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * Nothing fills it: always 0.
	 */
	public int getId() {
		return id;
	}
}
