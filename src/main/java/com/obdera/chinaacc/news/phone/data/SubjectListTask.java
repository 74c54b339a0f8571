/*
 * Sends a time-signed GET for the education-type list on the shared request queue and reports the
 * result through the handler. The listeners made here call back from new threads. A reply whose
 * code is 1 is sent as message 3, carrying the Category list from parseEduTypes. Any other code, a
 * null stream or a request error becomes empty message 4.
 */
package com.obdera.chinaacc.news.phone.data;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.news.phone.config.AppConfig;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.data.DatabaseManager;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SubjectListTask {
	
	private String url = AppConfig.newCsUrl();
	private SQLiteDatabase database;
	
	Handler handler;
	
	public SubjectListTask(Handler handler) {
		this.handler = handler;
		database = DatabaseManager.getInstance().getDatabase();
	}
	
	/**
	 * 专业列表接口
	 */
	public void requestSubjectList() {
		Map<String, String> params = new HashMap<String, String>();
		String ptime = DateUtil.format(new Date());
		// pkey hashes a fixed secret followed by ptime. The same ptime string is also sent as
		// ptime and lastUpdateTime, so all three values come from one clock reading.
		String pkey = HashUtil.hash("YOUR_PKEY_SECRET" + ptime);
		params.put("eid", "8");
		params.put("pkey", pkey);
		params.put("ptime", ptime);
		params.put("lastUpdateTime", ptime);
		String urlStr = StringUtil.buildUrl(url, params);
		StringRequest request = new StringRequest(Method.GET, urlStr, new SubjectListResponseListener(this), new SubjectListErrorListener(this));
		RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
		queue.add(request);
	}

	final void handleSubjectListResponse(InputStream inStream) {
		if (inStream != null) {
			Map<String, Object> result = XmlResponseParser.parseEduTypes(inStream);
			// "1".equals is false for a missing code, so a reply without a code element falls
			// through to message 4.
			if ("1".equals(result.get("code"))) {
				Message msg = handler.obtainMessage(3, result.get("subjects"));
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(4);
			}
		} else {
			handler.sendEmptyMessage(4);
		}
	}
	
}
