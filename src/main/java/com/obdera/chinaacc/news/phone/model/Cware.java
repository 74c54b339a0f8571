package com.obdera.chinaacc.news.phone.model;

/**
 * A course, one group of the course list (zk_course_cware).
 */
public class Cware {

	/** The course id (cwareid, {@code <id>}). */
	private String cover;
	/** The cwid (cwid, {@code <CwID>}). */
	private String teacher;
	/** The subject id (edusid, {@code <CwareSubjectID>}). */
	private String title;
	/** The course name (name, {@code <CwareName>}). */
	private String publishDate;
	/** The courseware path URL (cwareurl, {@code <CwareUrl>}). */
	private String videoUrl;
	private String innerCwareId;
	private String updateTime;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	/**
	 * The {@code <InnerCwareID>} of the course; nothing reads it.
	 */
	public void setInnerCwareId(String innerCwareId) {
		this.innerCwareId = innerCwareId;
	}

	/**
	 * The {@code <UpdateTime>} of the course; nothing reads it.
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
