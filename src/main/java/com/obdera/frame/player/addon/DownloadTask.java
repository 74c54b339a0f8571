/*
 * Builds the service's FileDownloader on a worker thread and starts it, keeping it on the service
 * so the error case can pause it; any exception is sent as the -1 error message.
 */
package com.obdera.frame.player.addon;

import android.os.Message;

import com.obdera.lib.util.AppUtil;

import java.io.File;

class DownloadTask implements Runnable {
	DownloadTask(AddonDownloadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		String url = AppUtil.getTestUrl(service.context);
		try {
			File dir = new File(service.saveDir);
			service.downloader = new FileDownloader(
					"http://files.example/android/libarm.so", dir, url,
					"libarm.so.tp", 3, service.handler, service.context);
			service.downloader.startDownload();
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = -1;
			service.handler.sendMessage(msg);
		}
	}

	final AddonDownloadService service;
}
