package com.obdera.chinaacc.news.phone.model;

import java.io.Serializable;

/**
 * An exam subject (zk_course_msubject).
 */
public class Teacher implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The subject id (msid, {@code <MSID>}). */
	private String name;
	/** The subject title (title, {@code <STitle>}). */
	private String code;
	/** The education type (edutype, {@code <EduType>}). */
	private String intro;
	/** The education subject id (edusid, {@code <EduSID>}). */
	private String logo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
