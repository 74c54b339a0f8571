package com.obdera.chinaacc.news.phone.model;

/**
 * One teacher of a subject (zk_course_mteacher).
 */
public class Resource {

	/** The subject id (msid, {@code <MSID>}; then the subject asked for). */
	private String title;
	/** The teacher id (mtid, {@code <MTID>}). */
	private String url;
	/** The teacher's name (name, {@code <TName>}). */
	private String author;
	/** The teacher's title (title, {@code <TTitle>}). */
	private String summary;
	/** The memo (memo, {@code <TMemo>}). */
	private String source;
	/** The photo URL (pic, {@code <TPic>}). */
	private String date;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
