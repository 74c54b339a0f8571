/*
 * Reports the cache-clearing result on the UI thread. Message 1 hides the progress bar,
 * recalculates the shown cache size and shows a success toast. Message -1 only shows a failure
 * toast.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obdera.lib.widget.ToastUtil;

class SettingCacheHandler extends Handler {
	
	final SettingActivity activity;
	
	SettingCacheHandler(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 1: // 缓存清理成功
			activity.progressBar.setVisibility(View.GONE);
			activity.updateCacheSize();
			ToastUtil.show(activity.getApplicationContext(), "清理缓存成功");
			break;

		// The failure case does not change the progress bar's visibility.
		case -1: // 缓存清理失败
			ToastUtil.show(activity.getApplicationContext(), "清理缓存失败");
			break;
		}
		super.handleMessage(msg);
	}
}
