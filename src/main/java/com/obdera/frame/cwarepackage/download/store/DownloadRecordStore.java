/*
 * Declares the contract for download records keyed by url plus local path, each carrying an
 * integer status; subclasses supply the storage.
 */
package com.obdera.frame.cwarepackage.download.store;

import com.obdera.frame.data.BaseSettings;

/**
 * 工作：定义了对下载信息的操作方法<br>
 */
public abstract class DownloadRecordStore extends BaseSettings {

	public abstract void setRecord(String url, String path, int status);

	public abstract String getRecord(String url, String path);

	public abstract void removeRecord(String url, String path);

	public abstract void updateRecord(String url, String path, int status);

}
