/*
 * Runs as a started service that fetches a native library into the download directory and then
 * copies it to an install path taken from the starting intent. onStartCommand either starts a
 * DownloadTask thread or, when the finished file is already there, goes straight to
 * LibInstallThread. FileDownloader reports progress, errors and completion to DownloadHandler.
 * DownloadHandler rebroadcasts each one under a single action with a cmd extra, and on completion
 * it renames the temporary file and starts the install.
 */
package com.obdera.frame.player.addon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.frame.cwarepackage.download.DownloadPathHelper;
import com.obdera.frame.logger.Logger;
import com.obdera.lib.util.FileUtil;

import java.io.File;
import java.util.Map;

public class AddonDownloadService extends Service {
	boolean downloading = false;
	Context context;
	FileDownloader downloader;
	DownloadHandler handler;
	String saveDir;
	String vitamioLibPath;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		handler = new DownloadHandler();
		saveDir = DownloadPathHelper.resolveDownloadPath(context);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// A sticky restart after the process was killed brings no intent, so no install path.
			stopSelf(startId);
		} else if (!downloading) {
			// Set before any thread starts, so further start commands are ignored until the error
			// path or the install thread clears it.
			downloading = true;
			vitamioLibPath = intent.getStringExtra("vitamioLibARMPath");
			File addonFile = new File(saveDir, "libarm.so");
			// The final name exists only after a completed download was renamed from its .tp name,
			// so finding it skips the network step.
			if (!addonFile.exists()) {
				startDownload();
			} else {
				startInstall();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void startDownload() {
		Thread downThread = new Thread(new DownloadTask(this));
		downThread.start();
	}

	private void startInstall() {
		LibInstallThread installThread = new LibInstallThread(this);
		installThread.start();
	}

	/**
	 * Created in onCreate on the main thread, so messages from the download threads are handled on
	 * that thread.
	 */
	class DownloadHandler extends Handler {
		private DownloadHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			@SuppressWarnings("unchecked")
			Map<String, Object> data = (Map<String, Object>) msg.obj;
			switch (msg.what) {
			// 下载进度
			case 5:
				String percent = String.valueOf(data.get("percent"));
				intent.setAction("com.obdera.libarm.downlaod");
				intent.putExtra("cmd", 5);
				intent.putExtra("percent", percent);
				Logger.info("Addon", percent);
				sendBroadcast(intent);
				break;
			// 下载出错，停止下载任务
			case -1:
				if (downloader != null) {
					downloader.setPaused(true);
				}
				intent.setAction("com.obdera.libarm.downlaod");
				intent.putExtra("cmd", -1);
				sendBroadcast(intent);
				downloading = false;
				stopSelf();
				break;
			// 下载完毕
			case 6:
				intent.setAction("com.obdera.libarm.downlaod");
				intent.putExtra("cmd", 6);
				sendBroadcast(intent);
				// The downloader writes to libarm.so.tp, and the rename to the final name marks
				// the download as finished; a failed rename goes through the error case, which
				// does not read msg.obj.
				String addonOldPath = saveDir + File.separator + "libarm.so";
				String addonNewPath = addonOldPath + ".tp";
				boolean result = FileUtil.renameFile(addonNewPath, addonOldPath);
				if (result) {
					startInstall();
				} else {
					sendEmptyMessage(-1);
				}
				break;
			default:
				break;
			}
		}
	}
}
