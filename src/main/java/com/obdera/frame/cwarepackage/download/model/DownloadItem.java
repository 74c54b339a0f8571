package com.obdera.frame.cwarepackage.download.model;

/**
 * One video queued for DownloadService: the course, the video, its chapter index, the file url
 * (.mp4, or .zip that may lack a host) and the courseware path url handed to the handout loader.
 */
public class DownloadItem {
	private String cwareId;
	private String videoId;
	/**
	 * Chapter index as passed in; not range-checked here.
	 */
	private int index;
	private String url;
	private String paperId;
	/**
	 * Only written: no method here reads downloadSize.
	 */
	private int downloadSize;

	/**
	 * Arguments are stored as given; nothing is checked.
	 */
	public DownloadItem(String cwareId, String videoId, int index, String url,
			String paperId) {
		this.cwareId = cwareId;
		this.videoId = videoId;
		this.index = index;
		this.url = url;
		this.paperId = paperId;
	}

	public String getCwareId() {
		return cwareId;
	}

	public String getVideoId() {
		return videoId;
	}

	public int getIndex() {
		return index;
	}

	public String getUrl() {
		return url;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}
}
