package com.obdera.chinaacc.news.phone.model;

/**
 * One content row of a class (zk_course_mclass_content).
 */
public class Chapter {

	/** The parent class's id (mcid, parent {@code <MCID>}). */
	private String classId;
	/** The content id (conid, {@code <MConID>}). */
	private String contentId;
	/** The title (title, {@code <MTitle>}). */
	private String title;
	/** The content (content, {@code <MContent>}). */
	private String content;

	public String getClassId() {
		return classId;
	}

	/**
	 * Taken from the enclosing class element, so all rows of one class carry the same value.
	 */
	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
