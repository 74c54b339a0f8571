/*
 * Works out the folder that downloads are saved to. When an SD card is available, it builds a
 * default from the external storage root plus the configured "downloadpath" property. A stored
 * download preference can replace that default. If the chosen path is not usable, it falls back to
 * the storage default path, and it returns null when that is empty too.
 */
package com.obdera.frame.cwarepackage.download;

import android.content.Context;
import android.os.Environment;

import com.obdera.frame.cwarepackage.download.prefs.DownloadPrefs;
import com.obdera.frame.config.BaseConfig;
import com.obdera.lib.util.StorageUtil;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.util.Properties;

/**
 * 下载路径帮助类
 *
 */
public class DownloadPathHelper {

    public static String resolveDownloadPath(Context context) {
        String downloadDir = "";
        if (StorageUtil.isSdCardAvailable()) {
            Properties props = BaseConfig
                    .getInstance().getProperties();
            downloadDir = props.getProperty("downloadpath");
            String sdcardPath = Environment.getExternalStorageDirectory()
                    .getPath();
            downloadDir = sdcardPath + File.separator + downloadDir;
        }
        String downloadPath = DownloadPrefs.getDownloadPrefs()
                .getDownloadPath(
                        downloadDir);
        // The preference value is checked as well, so a stored path that is no longer reachable
        // also falls back here.
        if (!StorageUtil.isPathAvailable(downloadPath)) {
            downloadPath = StorageUtil.getDefaultPath();
            if (!StringUtil.isNotEmpty(downloadPath))
                downloadPath = null;
        }
        return downloadPath;
    }
}
