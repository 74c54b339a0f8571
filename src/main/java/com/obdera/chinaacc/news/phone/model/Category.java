package com.obdera.chinaacc.news.phone.model;

/**
 * An education category of the subject screen; not stored.
 */
public class Category {

	/** The category id ({@code <id>}). */
	private String id;
	/** The category name ({@code <CwareSubjectName>}). */
	private String name;
	/**
	 * These two are set from the reply but have no getter, so their values never leave the object.
	 */
	private String cwareEduId;
	private String updateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The {@code <CwareEduID>}; nothing reads it.
	 */
	public void setCwareEduId(String cwareEduId) {
		this.cwareEduId = cwareEduId;
	}

	/**
	 * The {@code <UpdateTime>}; nothing reads it.
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
