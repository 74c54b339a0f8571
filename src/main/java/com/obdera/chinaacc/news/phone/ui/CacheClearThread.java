/*
 * Background thread that deletes each entry in the app's cache directory. When it is done, it
 * posts an empty message with what 1 to the settings activity's handler so the UI thread can
 * react.
 */
package com.obdera.chinaacc.news.phone.ui;

import com.obdera.lib.util.FileUtil;

import java.io.File;

class CacheClearThread extends Thread {

	final CacheClearConfirmListener owner;

	CacheClearThread(CacheClearConfirmListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		File[] files = owner.activity.getApplicationContext().getCacheDir().listFiles();
		for (File f : files) {
			FileUtil.delete(f.getAbsolutePath());
		}
		owner.activity.handler.sendEmptyMessage(1);
	}
}
