package com.obdera.chinaacc.news.phone.model;

import java.io.Serializable;

/**
 * A news, notice or favourite row (zk_info).
 */
public class Lesson implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The article id (zk_info.iid, {@code <iid>}). */
	private int sortOrder;
	/** The title (title, {@code <title>}). */
	private String teacher;
	/** The article URL (url, {@code <url>}). */
	private String url;
	/** The subtitle, HTML (subtitle). */
	private String cover;
	/** The publish time (time, {@code <time>}). */
	private String remark;
	/** The column id; set for favourites only (zk_info.tid). */
	private String tid;
	/** The {@code <content>} of a notice with no URL; nothing reads it. */
	private String content;

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	/**
	 * The body of a notice that has no URL; it is not stored.
	 */
	public void setContent(String content) {
		this.content = content;
	}
}
