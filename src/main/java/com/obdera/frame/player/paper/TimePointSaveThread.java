/*
 * Reads the time-point response into a string on its own thread and saves it unchanged as
 * timepoint.xml under the loader's cache directory with its save key. After a successful save it
 * calls the time-point listener with the div id of the request, not a file path.
 */
package com.obdera.frame.player.paper;

import com.obdera.frame.logger.Logger;
import com.obdera.lib.util.FileUtil;
import com.obdera.lib.util.ParseUtil;

import java.io.File;
import java.io.InputStream;

/**
 * 时间点下载线程，只保存讲义时间点列表
 * 
 */
class TimePointSaveThread extends Thread {
	final PaperLoader loader;
	private final InputStream in;
	private final String divId;

	TimePointSaveThread(PaperLoader paperLoader, InputStream netStream,
			String divId) {
		super();
		loader = paperLoader;
		in = netStream;
		this.divId = divId;
	}

	@Override
	public void run() {
		String xml = ParseUtil.readString(in);
		String filapath = loader.cacheDir + File.separator + "timepoint.xml";
		if (FileUtil.saveFile(filapath, xml, loader.saveKey)) {
			Logger.info("Paper", "成功下载并保存讲义时间点成功，目录=" + filapath);
			if (loader.timePointSavedListener != null)
				loader.timePointSavedListener.onPaperSaved(divId);
		}
	}
}
