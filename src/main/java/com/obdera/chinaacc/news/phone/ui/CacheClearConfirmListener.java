/*
 * Positive-button handler for the cache-clearing dialog. It shows the settings screen's progress
 * bar, then starts CacheClearThread so the files are deleted off the UI thread.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.DialogInterface;
import android.view.View;

class CacheClearConfirmListener implements DialogInterface.OnClickListener {

	final SettingActivity activity;

	CacheClearConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressBar.setVisibility(View.VISIBLE);
		// 在线程中清理缓存文件
		new CacheClearThread(this).start();
	}
}
