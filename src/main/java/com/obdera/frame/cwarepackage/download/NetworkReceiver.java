/*
 * Reacts to connectivity broadcasts. With the download check preference on, losing Wi-Fi pauses
 * every task; with it off, only losing all network pauses the current item, and only if there is
 * one.
 */
package com.obdera.frame.cwarepackage.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.cwarepackage.download.prefs.DownloadPrefs;
import com.obdera.lib.util.NetworkUtils;

/**
 * 监听网络状态改变
 * 
 */
class NetworkReceiver extends BroadcastReceiver {
	final DownloadService service;

	NetworkReceiver(DownloadService service) {
		this.service = service;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean downloadEnabled = DownloadPrefs.getDownloadPrefs()
                .isDownloadCheckEnabled();
        if (downloadEnabled) {
            // pauseAll sends cmd 0 even when nothing is downloading.
            if (!NetworkUtils.isWifiConnected(context)) {
                this.service.pauseAll();
            }
        }
        else {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // Without a current item, nothing is paused and no broadcast goes out.
                if (DownloadQueue.getCurrent() != null) {
                    this.service.pauseAndNotify();
                }
            }
        }
    }
}
