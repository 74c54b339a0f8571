package com.obdera.chinaacc.news.phone.model;

/**
 * One teacher of a subject (zk_course_mteacher).
 */
public class Resource {

	/** The subject id (msid, {@code <MSID>}; then the subject asked for). */
	private String subjectId;
	/** The teacher id (mtid, {@code <MTID>}). */
	private String teacherId;
	/** The teacher's name (name, {@code <TName>}). */
	private String name;
	/** The teacher's title (title, {@code <TTitle>}). */
	private String title;
	/** The memo (memo, {@code <TMemo>}). */
	private String memo;
	/** The photo URL (pic, {@code <TPic>}). */
	private String pic;

	/**
	 * Each field maps one reply element to one zk_course_mteacher column, as the field notes list.
	 */
	public String getSubjectId() {
		return subjectId;
	}

	/**
	 * Set twice: first from <MSID>, then replaced by the subject asked for.
	 */
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
