package com.obdera.chinaacc.news.phone.model;

/**
 * An education category of the subject screen; not stored.
 */
public class Category {

	/** The category id ({@code <id>}). */
	private String name;
	/** The category name ({@code <CwareSubjectName>}). */
	private String icon;
	private String cwareEduId;
	private String updateTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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
