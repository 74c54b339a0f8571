/*
 * Serializable holder for one courseware item: its ids, path url, name and two integer type fields
 * that start at 0. No serialVersionUID is declared, so adding or removing fields changes the
 * default one, and copies serialized earlier will no longer deserialize.
 */
package com.obdera.frame.cwarepackage;

import java.io.Serializable;

public class CwareInfo implements Serializable {
	private String cwareId;
	private String videoId;
	private String pathUrl;
	private String cwid;
	private String cwareName;
	private int type = 0;
	private int playType = 0;

	/**
	 * @return the cwareName
	 */
	public String getCwareName() {
		return cwareName;
	}

	/**
	 * @return the cwid
	 */
	public String getCwid() {
		return cwid;
	}

	public void setCwid(String cwid) {
		this.cwid = cwid;
	}

	public void setCwareName(String cwareName) {
		this.cwareName = cwareName;
	}

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getPathUrl() {
		return pathUrl;
	}

	public void setPathUrl(String pathUrl) {
		this.pathUrl = pathUrl;
	}

	public int getType() {
		return type;
	}

	public int getPlayType() {
		return playType;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}
}
