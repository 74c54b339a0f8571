package com.obdera.chinaacc.news.phone.model;

/**
 * One content row of a class (zk_course_mclass_content).
 */
public class Chapter {

	/** The parent class's id (mcid, parent {@code <MCID>}). */
	private String url;
	/** The content id (conid, {@code <MConID>}). */
	private String name;
	/** The title (title, {@code <MTitle>}). */
	private String summary;
	/** The content (content, {@code <MContent>}). */
	private String author;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
