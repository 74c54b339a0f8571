/*
 * Copies the downloaded library from the service's download directory into the install directory,
 * then broadcasts cmd 8 on success or -1 on failure, clears the downloading flag and stops the
 * service. The target file is created first so that a missing target and a failed copy both lead
 * to the failure broadcast.
 */
package com.obdera.frame.player.addon;

import android.content.Intent;

import com.obdera.lib.util.FileUtil;

import java.io.File;
import java.io.IOException;

class LibInstallThread extends Thread {
	LibInstallThread(AddonDownloadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		FileUtil.createDir(service.vitamioLibPath);
		File vitamioLibFile = new File(service.vitamioLibPath, "libarm.so");
		try {
			vitamioLibFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		File downloadedLibFile = new File(service.saveDir, "libarm.so");
		if (vitamioLibFile.exists()
				&& FileUtil.copyFile(downloadedLibFile, vitamioLibFile)) {
			Intent intent = new Intent();
			intent.setAction("com.obdera.libarm.downlaod");
			intent.putExtra("cmd", 8);
			service.sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.setAction("com.obdera.libarm.downlaod");
			intent.putExtra("cmd", -1);
			service.sendBroadcast(intent);
		}
		service.downloading = false;
		service.stopSelf();
	}

	final AddonDownloadService service;
}
