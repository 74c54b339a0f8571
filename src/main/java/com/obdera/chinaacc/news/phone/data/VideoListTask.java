/*
 * Sends a time-signed GET for the item list of one cid, parses the reply with parseVideos and
 * reports the result to the handler. The map it sends carries groupId as an Integer. A reply with
 * code 1 goes out as message 3, and its videos are then written to the database in one
 * transaction. Any other code, or a null stream, goes out as message 4.
 */
package com.obdera.chinaacc.news.phone.data;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.news.phone.config.AppConfig;
import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.model.CwareItem;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.data.DatabaseManager;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VideoListTask {

	private String url = AppConfig.newCiUrl();
	Handler handler;
	String groupId;
	/**
	 * Each response replaces this map, and the same object is what the handler receives.
	 */
	Map<String, Object> result = new HashMap<String, Object>();
	private SQLiteDatabase database;
	private String cid;

	public VideoListTask(Handler handler, String cid, String groupId) {
		this.handler = handler;
		this.cid = cid;
		this.groupId = groupId;
		database = DatabaseManager.getInstance().getDatabase();
	}

	/**
	 * 课件列表请求
	 */
	public void requestVideos() {
		Map<String, String> params = new HashMap<String, String>();
		String ptime = DateUtil.format(new Date());
		String pkey = HashUtil.hash("YOUR_PKEY_SECRET" + ptime);
		params.put("cid", cid);
		params.put("pkey", pkey);
		params.put("ptime", ptime);
		params.put("lastUpdateTime", ptime);
		// type is 1 when AppConfig.enabled is set, and 0 otherwise.
		if (AppConfig.enabled) {
			params.put("type", "1");
		} else {
			params.put("type", "0");
		}
		String urlStr = StringUtil.buildUrl(url, params);
		StringRequest request = new StringRequest(Method.GET, urlStr, new ParseResponseListener(this), new GroupErrorListener(this));
		RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
		queue.add(request);
	}

	final void handleVideosResponse(InputStream inStream) {
		result = XmlResponseParser.parseVideos(inStream);
		if (result == null) {
			result = new HashMap<String, Object>();
		}
		// groupId is parsed as a decimal integer, so "12" is stored as Integer 12. It is added
		// before any branch, so success and failure messages both carry it.
		result.put("groupId", Integer.valueOf(groupId));
		if (inStream == null) {
			Message msg = handler.obtainMessage(4, result);
			handler.sendMessage(msg);
		} else {
			if (result != null) {
				if ("1".equals(result.get("code"))) {
					// A reply without entries is an empty list.
					if (result.get("videos") == null) {
						result.put("videos", new ArrayList<CwareItem>());
					}
					// The message goes out before the database writes, so the receiver is not held
					// up by them and gets the same list that is then saved.
					Message msg = handler.obtainMessage(3, result);
					handler.sendMessage(msg);
					ArrayList<CwareItem> videos = (ArrayList<CwareItem>) result.get("videos");
					// All saves commit together. setTransactionSuccessful must run before
					// endTransaction, or the writes are rolled back.
					database.beginTransaction();
					for (CwareItem video : videos) {
						NewsDao.saveVideo(database, video);
					}
					database.setTransactionSuccessful();
					database.endTransaction();
				} else {
					Message msg = handler.obtainMessage(4, result);
					handler.sendMessage(msg);
				}
			} else {
				Message msg = handler.obtainMessage(4, result);
				handler.sendMessage(msg);
			}
		}
	}

}
