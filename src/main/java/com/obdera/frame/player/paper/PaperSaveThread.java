/*
 * Reads the whole stream into a string and has PaperXmlUtil turn it into HTML plus a map of
 * images, using the imageapi property and the loader's baseUrl and cacheDir. It then downloads
 * each image and saves the HTML as paper.xml with the save key before notifying the loader.
 */
package com.obdera.frame.player.paper;

import com.obdera.frame.logger.Logger;
import com.obdera.lib.util.DownloadUtil;
import com.obdera.lib.util.FileUtil;
import com.obdera.lib.util.ParseUtil;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 讲义下载线程，下载讲义及所有图片至本地，并进行必要的处理
 * 
 */
class PaperSaveThread extends Thread {
	final PaperLoader loader;
	private final InputStream in;

	PaperSaveThread(PaperLoader paperLoader, InputStream netStream) {
		super();
		loader = paperLoader;
		in = netStream;
	}

	@Override
	public void run() {
		String imageapi = loader.properties.getProperty("imageapi");
		String xml = ParseUtil.readString(in);
		// 解析讲义，加载讲义中的图片
		HashMap<String, Object> paperMap = PaperXmlUtil.parsePaper(xml, loader.baseUrl,
				loader.cacheDir, imageapi);
		if (paperMap != null) {
			// 讲义页面
			String html = (String) paperMap.get("html");
			// 保存所有图片
			@SuppressWarnings("unchecked")
			HashMap<String, String> imageMap = (HashMap<String, String>) paperMap.get("map");
			Set<Map.Entry<String, String>> images = imageMap.entrySet();
			// Each entry's key and value are the two arguments of DownloadUtil.download, and the
			// images are fetched one at a time, so the saved notification comes only after every
			// download call has returned.
			for (Map.Entry<String, String> image : images) {
				DownloadUtil.download(image.getKey(), image.getValue());
			}
			// 保存讲义XML
			String paperFilapath = loader.cacheDir + File.separator + "paper.xml";
			if (FileUtil.saveFile(paperFilapath, html, loader.saveKey)) {
				Logger.info("Paper", "成功下载并保存讲义成功，目录=" + paperFilapath);
				loader.notifyPaperSaved(paperFilapath);
			}
		}
	}
}
