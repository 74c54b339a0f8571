package com.obdera.chinaacc.news.phone.model;

import java.io.Serializable;

/**
 * A news, notice or favourite row (zk_info).
 */
public class Lesson implements Serializable {

	/**
	 * Fixed at 1. A change to the fields that alters the serialized form should change this too,
	 * or older serialized data may fail to read.
	 */
	private static final long serialVersionUID = 1L;

	/** The article id (zk_info.iid, {@code <iid>}). */
	private int infoId;
	/** The title (title, {@code <title>}). */
	private String title;
	/** The article URL (url, {@code <url>}). */
	private String url;
	/** The subtitle, HTML (subtitle). */
	private String subtitle;
	/** The publish time (time, {@code <time>}). */
	private String time;
	/** The column id; set for favourites only (zk_info.tid). */
	private String tid;
	/** The {@code <content>} of a notice with no URL; nothing reads it. */
	private String content;

	public int getInfoId() {
		return infoId;
	}

	/**
	 * An int, unlike the String ids of the course models. InfoFetcher sends this same kind of id
	 * as iid.
	 */
	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	/**
	 * The body of a notice that has no URL; it is not stored.
	 */
	public void setContent(String content) {
		this.content = content;
	}
}
