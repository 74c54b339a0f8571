package com.obdera.frame.cwarepackage.zip;

import com.obdera.frame.cwarepackage.CwareInfo;

/**
 * The tags of a courseware package's config.xml: the CwareInfo fields plus the video name and url.
 */
public class CwareConfig extends CwareInfo {
	/**
	 * The video name can be set, but this class has no getter for it.
	 */
	private String videoName;
	private String videoUrl;

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
