/*
 * Negative-button handler for the cache-clearing dialog. It only cancels the dialog and leaves the
 * cache and SettingActivity as they were.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.DialogInterface;

class CacheClearCancelListener implements DialogInterface.OnClickListener {
	
	final SettingActivity activity;
	
	CacheClearCancelListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
