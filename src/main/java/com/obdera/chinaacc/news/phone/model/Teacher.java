package com.obdera.chinaacc.news.phone.model;

import java.io.Serializable;

/**
 * An exam subject (zk_course_msubject).
 */
public class Teacher implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The subject id (msid, {@code <MSID>}). */
	private String msid;
	/** The subject title (title, {@code <STitle>}). */
	private String title;
	/** The education type (edutype, {@code <EduType>}). */
	private String eduType;
	/** The education subject id (edusid, {@code <EduSID>}). */
	private String eduSid;

	/**
	 * msid is the subject key that other models store as subjectId.
	 */
	public String getMsid() {
		return msid;
	}

	public void setMsid(String msid) {
		this.msid = msid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEduType() {
		return eduType;
	}

	public void setEduType(String eduType) {
		this.eduType = eduType;
	}

	public String getEduSid() {
		return eduSid;
	}

	public void setEduSid(String eduSid) {
		this.eduSid = eduSid;
	}
}
