/*
 * Downloads one file and reports to the service's handler with codes 5 (progress), 6 (download
 * finished), 7 (import failed) and 8 (imported). When the download is complete, a zip is passed to
 * ZipActivateUtil. Any other file is encrypted into videofile.dat beside it, its key is saved in
 * DownloadPrefs, and the plain file is deleted.
 */
package com.obdera.frame.cwarepackage.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.cwarepackage.download.store.DownloadRecordStore;
import com.obdera.frame.cwarepackage.download.prefs.DownloadPrefs;
import com.obdera.frame.cwarepackage.zip.ZipActivateUtil;
import com.obdera.frame.download.AbstractFileDownloader;
import com.obdera.lib.crypto.FileCipher;
import com.obdera.lib.util.FileUtil;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载任务
 * 
 */
public class DownloadTask extends AbstractFileDownloader {
	private Handler handler;
	private int index;
	private String cwareId;
	public String videoId;
	private DownloadRecordStore recordStore;
	private boolean imported = false;
	private Map<String, Object> payload = null;

	public DownloadTask(int index, String cwareId, String videoId, String url,
			File saveDir, String fileName, int threadCount, Handler handler,
			Context context, String savePath, DownloadRecordStore recordStore)
			throws Exception {
		this.context = context;
		this.index = index;
		this.cwareId = cwareId;
		this.videoId = videoId;
		this.handler = handler;
		this.url = url;
		this.saveDir = saveDir;
		this.fileName = fileName;
		this.threadCount = threadCount;
		// The service's device id is kept in originalUrl and later serves as the encryption key
		// and the activation argument.
		this.originalUrl = savePath;
		this.recordStore = recordStore;
		// Runs in the constructor, so a failure here throws out to startNextTask, which reports it
		// as a -1 error.
		this.prepare();// 得到文件总大小
	}

	public String getCwareId() {
		return cwareId;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void onPrepared() {
		// Stores the total size against this video before the first progress message is sent.
		this.recordStore.updateRecord(cwareId, videoId, totalSize);
		// Skips posting while a progress message is still waiting in the handler, which keeps the
		// main thread from being flooded.
		if (!handler.hasMessages(5)) {
			// 发消息 更新进度
			payload = new HashMap<String, Object>();
			payload.put("downloadSize", 0);
			payload.put("size", this.getTotalSize());
			payload.put("percent", 0);
			postMessage(payload, 5);
		}
	}

	@Override
	public void onProgress() throws Exception {
		// When paused, it only clears running; the completion check below still runs in the same
		// call.
		if (paused) {
			this.running = false;
		} else if (!handler.hasMessages(5) && progressPercent < 100) {
			// 发消息 更新进度
			payload = new HashMap<String, Object>();
			payload.put("downloadSize", downloadedBytes);
			payload.put("size", this.getTotalSize());
			payload.put("percent", progressPercent);
			postMessage(payload, 5);
		}
		// Runs on every progress call, so a task that reaches its total also performs the import
		// here.
		if (downloadedBytes >= this.getTotalSize()) {
			// 下载完成
			payload = new HashMap<String, Object>();
			payload.put("downloadSize", downloadedBytes);
			payload.put("size", this.getTotalSize());
			postMessage(payload, 6);// 发消息，下载完成
			if (this.url.contains(".zip")) {
                imported = ZipActivateUtil.activate(
                        this.targetFile.getAbsolutePath(),
                        this.cwareId, originalUrl);
			} else {
				// Named videofile.dat, which is why startNextTask turns such a record path back
				// into its folder.
				File movFile = new File(this.targetFile.getParent(),
						"videofile.dat");
				try (InputStream is = new FileInputStream(this.targetFile)) {
					String privateKey = originalUrl;
					if (FileCipher
							.encrypt(is, movFile, privateKey)) {
						// The key, the mp4 removal and imported follow only a successful encryption.
						DownloadPrefs.getDownloadPrefs().putString(
								cwareId + StringUtil.encode(this.videoId),
								privateKey);
						FileUtil.delete(this.targetFile
								.getAbsolutePath());
						imported = true;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// A failed import sends 7, stops the task and throws to its caller; success sends 8.
			if (!imported) {
				// 发消息，导入失败
				payload = new HashMap<String, Object>();
				postMessage(payload, 7);
				this.running = false;
				this.setPaused(true);
				throw new Exception("file import fail");
			}
			payload = new HashMap<String, Object>();
			postMessage(payload, 8);
			this.running = false;
			this.setPaused(true);
		}
	}

	private void postMessage(Map<String, Object> payload, int what) {
		// Adds the identity keys to every payload, so EventHandler can read cwareID, index and
		// videoId from any message code.
		if (payload != null) {
			Message message = new Message();
			message.what = what;
			payload.put("cwareID", this.cwareId);
			payload.put("index", this.index);
			payload.put("videoId", this.videoId);
			message.obj = payload;
			handler.sendMessage(message);
		}
	}

	/**
	 * 是否已导入
	 */
	public boolean isImported() {
		// CommandReceiver reads this to leave imported tasks alone when pausing.
		return imported;
	}

}
