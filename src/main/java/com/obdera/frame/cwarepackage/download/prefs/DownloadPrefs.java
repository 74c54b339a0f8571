/*
 * Reads download settings from the store that AppPreferences.init opens, through one lazily
 * created instance; each getter returns its default when the key is absent.
 */
package com.obdera.frame.cwarepackage.download.prefs;

import com.obdera.frame.data.AppPreferences;

/**
 * 工作：定义了关于下载的配置<br>
 */
public class DownloadPrefs extends AppPreferences {
	protected static DownloadPrefs downloadPrefsInstance;

	public static DownloadPrefs getDownloadPrefs() {
		if (downloadPrefsInstance == null) {
			downloadPrefsInstance = new DownloadPrefs();
		}
		return downloadPrefsInstance;
	}

	// 下载路径
	public String getDownloadPath(String defaultPath) {
		return preferences.getString("downloadpath", defaultPath);
	}

	public boolean isDownloadCheckEnabled() {
		// Defaults to true when the key was never stored.
		return preferences.getBoolean("downloadcheck", true);
	}

}
