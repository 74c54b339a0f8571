package com.obdera.chinaacc.news.phone.model;

/**
 * A course, one group of the course list (zk_course_cware).
 */
public class Cware {

	/** The course id (cwareid, {@code <id>}). */
	private String cwareId;
	/** The cwid (cwid, {@code <CwID>}). */
	private String cwId;
	/** The subject id (edusid, {@code <CwareSubjectID>}). */
	private String subjectId;
	/** The course name (name, {@code <CwareName>}). */
	private String name;
	/** The courseware path URL (cwareurl, {@code <CwareUrl>}). */
	private String videoUrl;
	/**
	 * innerCwareId and updateTime have setters only. Parsing fills them, but no code can read them
	 * back.
	 */
	private String innerCwareId;
	private String updateTime;

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getCwId() {
		return cwId;
	}

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	/**
	 * CwareFetcher overwrites this with the requested subject before saving, whatever the reply
	 * held.
	 */
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
