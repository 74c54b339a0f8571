/*
 * Turns the base downloader's callbacks into Handler messages: what 5 carries the current percent
 * in a map, and what 6 marks completion. A progress message is skipped while an earlier one is
 * still queued, so updates are sent no faster than the handler consumes them.
 */
package com.obdera.frame.player.addon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.download.AbstractFileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileDownloader extends AbstractFileDownloader {
	private Handler handler;
	private Map<String, Object> params = null;

	public FileDownloader(final String url, final File saveDir,
			final String testUrl, final String fileName,
			final int threadCount, final Handler handler, final Context context)
			throws Exception {
		this.context = context;
		this.handler = handler;
		this.url = url;
		this.saveDir = saveDir;
		this.fileName = fileName;
		this.threadCount = threadCount;
		this.originalUrl = testUrl;
		prepare();
	}

	@Override
	public void onPrepared() {
		if (!handler.hasMessages(5)) {
			params = new HashMap<String, Object>();
			params.put("percent", this.progressPercent);
			sendMessage(params, 5);
		}
	}

	@Override
	public void onProgress() throws Exception {
		if (!paused) {
			if (!handler.hasMessages(5)) {
				if (this.progressPercent < 100) {
					params = new HashMap<String, Object>();
					params.put("percent", this.progressPercent);
					sendMessage(params, 5);
				}
			}
		} else {
			running = false;
		}
		// Completion is judged by downloaded bytes reaching the total size and is checked even
		// while paused; setting paused afterwards stops further progress messages.
		if (downloadedBytes >= this.getTotalSize()) {
			params = new HashMap<String, Object>();
			sendMessage(params, 6);
			running = false;
			this.setPaused(true);
		}
	}

	private void sendMessage(Map<String, Object> params, final int msg) {

		if (null != params) {
			Message message = new Message();
			message.what = msg;
			message.obj = params;
			handler.sendMessage(message);
		}

	}

}
