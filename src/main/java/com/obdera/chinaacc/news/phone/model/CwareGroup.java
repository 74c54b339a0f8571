package com.obdera.chinaacc.news.phone.model;

import java.util.ArrayList;

/**
 * A class offered for a subject (zk_course_mclass).
 */
public class CwareGroup {

	/** The subject id (msid, {@code <MSID>}; then the subject asked for). */
	private String subjectId;
	/** The class id (mcid, {@code <MCID>}). */
	private String classId;
	/** The class name (name, {@code <CName>}). */
	private String name;
	/** The price (price, {@code <Price>}). */
	private String price;
	/** The content rows of the class ({@code <ContentRet>}). */
	private ArrayList<Chapter> chapters;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Returns the stored list itself, so the caller's changes show here. It is null until
	 * setChapters is called.
	 */
	public ArrayList<Chapter> getChapters() {
		return chapters;
	}

	/**
	 * Keeps the given list without copying it.
	 */
	public void setChapters(ArrayList<Chapter> chapters) {
		this.chapters = chapters;
	}
}
