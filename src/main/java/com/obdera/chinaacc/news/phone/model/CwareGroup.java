package com.obdera.chinaacc.news.phone.model;

import java.util.ArrayList;

/**
 * A class offered for a subject (zk_course_mclass).
 */
public class CwareGroup {

	/** The subject id (msid, {@code <MSID>}; then the subject asked for). */
	private String id;
	/** The class id (mcid, {@code <MCID>}). */
	private String name;
	/** The class name (name, {@code <CName>}). */
	private String type;
	/** The price (price, {@code <Price>}). */
	private String description;
	/** The content rows of the class ({@code <ContentRet>}). */
	private ArrayList<Chapter> chapters;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<Chapter> getChapters() {
		return chapters;
	}

	public void setChapters(ArrayList<Chapter> chapters) {
		this.chapters = chapters;
	}
}
