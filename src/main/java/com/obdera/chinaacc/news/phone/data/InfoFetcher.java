package com.obdera.chinaacc.news.phone.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;

import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Fetches the HTML body of one article. Posts what=3 with the HTML, or what=4 when the request
 * fails or the reply has no content.
 */
public class InfoFetcher {
	/** 查询单条信息的业务接口 */
	private String infoUrl = "http://www.school.example/api/getInfo.shtm";
	Handler handler;
	/** 信息id */
	private int infoId;

	/**
	 * @param context the calling screen (not kept)
	 * @param handler receives what=3 or what=4
	 * @param infoId the article id
	 */
	public InfoFetcher(Context context, Handler handler, int infoId) {
		this.handler = handler;
		this.infoId = infoId;
	}

	/**
	 * 请求信息内容
	 */
	public void fetch() {
		Map<String, String> params = new HashMap<String, String>();
		String time = DateUtil.format(new Date());
		// pkey covers the id and the same value sent as "time", so both come from this one Date.
		String pkey = HashUtil.hash("YOUR_PKEY_SALT" + infoId + time);
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("iid", infoId + "");
		StringRequest request = new StringRequest(Method.GET,
				StringUtil.buildUrl(infoUrl, params),
				new InfoResponseListener(), new InfoErrorListener());
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Posts what=3 with the content when the reply's code is "0" and its content is not empty,
	 * else what=4.
	 */
	final void handleResponse(String response) {
		String content = parseContent(response);
		// Empty content counts as failure, the same as a wrong code or a parse error.
		if (content != null && content.length() > 0) {
			Message msg = handler.obtainMessage(3, content);
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(4);
		}
	}

	/**
	 * Returns the {@code <content>} of a reply whose {@code <code>} is "0", else null (also on a
	 * parse error).
	 */
	private static String parseContent(String response) {
		XmlPullParser parser = Xml.newPullParser();
		String code = null;
		String content = null;
		try {
			parser.setInput(new StringReader(response));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					// Tag names match case-insensitively. If a tag repeats, the last one wins.
					if (parser.getName().equalsIgnoreCase("code")) {
						// nextText needs text only, so content with child elements throws, and the
						// reply then yields null.
						code = parser.nextText();
					} else if (parser.getName().equalsIgnoreCase("content")) {
						content = parser.nextText();
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// code is checked after the whole document, so its order relative to content does not
		// matter.
		return "0".equals(code) ? content : null;
	}

	/**
	 * The reply is one small document, so it is parsed here.
	 */
	class InfoResponseListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			handleResponse(response);
		}
	}

	class InfoErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Both network errors and bad replies reach the screen as what=4.
			handler.sendEmptyMessage(4);
		}
	}
}
