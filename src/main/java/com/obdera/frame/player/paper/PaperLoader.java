/*
 * Handles network responses for a paper and its time points and writes the results under cacheDir,
 * passing saveKey to FileUtil.saveFile. Old-format papers and time-point lists go to
 * PaperSaveThread and TimePointSaveThread, so that reading and image downloads run off the
 * caller's thread. The new format is parsed inline by PaperParser into a code, the paper text and
 * a time list, and the listeners on the base helper are told when the paper is saved and when the
 * time list is ready.
 */
package com.obdera.frame.player.paper;

import android.content.Context;

import com.obdera.Resources;
import com.obdera.frame.logger.Logger;
import com.obdera.lib.util.FileUtil;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class PaperLoader extends BasePaperHelper {
	protected String cacheDir;
	protected String saveKey;

	public PaperLoader(Context context, String cwarePackageId,
			String cwareId, String url, String cacheDir, String saveKey) {
		this.context = context;
		this.paperUrl = url;
		this.paperId = cwarePackageId;
		// The cwareId argument is stored as baseUrl, and PaperSaveThread passes it to the XML
		// parser.
		this.baseUrl = cwareId;
		this.cacheDir = cacheDir;
		this.saveKey = saveKey;
	}

	@Override
	public void saveOldPaper(InputStream netStream) {
		if (netStream != null) {
			PaperSaveThread paperSaveTask = new PaperSaveThread(this,
					netStream);
			paperSaveTask.start();
		} else {
			Logger.debug("Paper", context.getString(Resources.StringResources.player_error_old_paper));
		}
	}

	@Override
	protected void saveNewPaper(InputStream netStream) {
		if (netStream != null) {
			Map<String, Object> map = PaperParser.parse(netStream);
			if (map == null) {
				Logger.debug("Paper", context.getString(Resources.StringResources.player_error_new_paper));
				onLoadFailed();
				return;
			}
			String code = (String) map.get("code");
			// Only the code "1" counts as success; any other code is reported through
			// onLoadFailed.
			if (!code.equals("1")) {
				Logger.debug("Paper", context.getString(Resources.StringResources.player_error_new_paper));
				onLoadFailed();
			} else {
				newPaperLoaded = true;
				newPaperRequested = true;
				Logger.info("Paper", "请求新讲义成功并显示");
				paperContent = (String) map.get("paper");
				// Both flags are already set at this point, so an empty paper body still counts as
				// loaded but saves nothing and fires no listener.
				if (StringUtil.isNotEmpty(paperContent)) {
					String paperPath = cacheDir + File.separator + "paper.xml";
					if (FileUtil.saveFile(paperPath, paperContent, saveKey)) {
						Logger.info("Paper", "成功下载并保存讲义成功，目录=" + paperPath);
						if (paperSavedListener != null) {
							paperSavedListener.onPaperSaved(paperPath);
						}
					}
					// 同时保存下时间点
					List<Map<String, Object>> list = (List<Map<String, Object>>) map
							.get("timelist");
					File timePointFile = new File(cacheDir + File.separator
							+ "timepoint.xml");
					// The time list is written even if saving paper.xml failed, and the listener
					// receives the raw list object.
					PaperParser.saveTimeList(list, timePointFile);
					if (timeListListener != null) {
						timeListListener.onTimeListReady(map.get("timelist"));
					}
				}else{
					Logger.debug("Paper", context.getString(Resources.StringResources.player_error_new_paper));
				}
			}
		}
	}

	@Override
	protected void saveTimePoints(InputStream netStream, String divId) {
		if (netStream != null) {
			TimePointSaveThread timePointSaveTask = new TimePointSaveThread(
					this, netStream, divId);
			timePointSaveTask.start();
		} else {
			Logger.debug("Paper", context.getString(Resources.StringResources.player_error_old_paper));
		}
	}

}
