/*
 * Fetches one page of notices for a subject and info id over Volley, parses the XML reply, saves
 * each notice to the local database and reports the outcome to a Handler. requestList builds a
 * signed GET request whose response listener holds this loader. handleStream runs parseNotices
 * inside one database transaction and then sends a result code, with the tid/iid map as the
 * message obj.
 */
package com.obdera.chinaacc.news.phone.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.model.Lesson;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.data.DatabaseManager;
import com.obdera.lib.crypto.HashUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 公告的网络请求
 */
public class NoticeLoader {
	/** 查询公告的业务接口 */
	private String infoListUrl = "http://www.school.example/api/getInfoList.shtm";
	/** 请求参数 */
	Map<String, String> params = new HashMap<String, String>();
	Handler handler;
	private Context context;
	private SQLiteDatabase database;
	/** 学科id */
	private int typeId;
	/** 信息id */
	private int infoId;

	/**
	 * 获取信息的构造函数
	 * 
	 * @param context
	 * @param handler
	 * @param typeId
	 * @param infoId
	 */
	public NoticeLoader(Context context, Handler handler, int typeId, int infoId) {
		this.handler = handler;
		this.context = context;
		this.typeId = typeId;
		this.infoId = infoId;
		database = DatabaseManager.getInstance().getDatabase();
		// handleStream reads tid from this field map and sends this map as the message obj; the
		// local map built in requestList is never stored here.
		params.put("tid", String.valueOf(typeId));
		params.put("iid", String.valueOf(infoId));
	}

	/**
	 * 请求网校公告
	 */
	public void requestList() {
		Map<String, String> params = new HashMap<String, String>();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		// The signature is HashUtil.hash of a fixed prefix followed by typeId, infoId and the
		// formatted time. For example, typeId 3 and infoId 12 give prefix + "312" + time. The same
		// time string is sent as its own parameter.
		String pkey = HashUtil.hash("YOUR_PKEY_SALT" + typeId + infoId + time);
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("tid", typeId + "");
		params.put("iid", infoId + "");
		// 每页的数目
		params.put("count", String.valueOf(20));
		/** 公告列表业务接口 */
		StringRequest request = new StringRequest(Method.GET,
				com.obdera.lib.util.StringUtil.buildUrl(infoListUrl, params),
				new NoticeResponseListener(this), new NoticeErrorListener(this));
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	final void handleStream(InputStream inputStream) {
		Message message;
		if (inputStream != null) {
			database.beginTransaction(); // 开始事务
			Map<String, Object> content = parseNotices(database, inputStream,
					Integer.valueOf(params.get("tid")).intValue());
			// parseNotices catches its own exceptions, so this line is reached even after a parse
			// error and commits whatever rows were saved before it.
			database.setTransactionSuccessful(); // 设置事务执行标志，提交事务
			database.endTransaction(); // 结束事务
			// Message what is 1 for code "0" and -2 for code "-2". It is 0 for any other code, a
			// missing code, a null map or a null stream.
			if ((content != null) && ("0".equals(content.get("code")))) {
				message = handler.obtainMessage(1, params);
				handler.sendMessage(message);
			} else if (content != null && "-2".equals(content.get("code"))) {
				message = handler.obtainMessage(-2, params);
				handler.sendMessage(message);
			} else {
				message = handler.obtainMessage(0, params);
				handler.sendMessage(message);
			}
		} else {
			message = handler.obtainMessage(0, params);
			handler.sendMessage(message);
		}
	}

	/**
	 * 整理公告列表数据
	 */
	public static Map<String, Object> parseNotices(SQLiteDatabase database,
			InputStream is, int typeId) {
		// Walks the pull events once. START_DOCUMENT creates the result map, a code tag stores its
		// text under "code", and an infolist tag starts an inner loop that consumes events up to
		// the next tag named ret.
		XmlPullParser parser = Xml.newPullParser();
		Map<String, Object> map = null;
		try {
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			Lesson notice = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					map = new HashMap<String, Object>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("code")) {
						map.put("code", parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("infolist")) {
						ArrayList<Lesson> notices = new ArrayList<Lesson>();
						// TEXT is tested first because getName returns null for text events. The
						// loop stops on the first start or end tag named ret.
						while ((event == XmlPullParser.TEXT)
								|| !(parser.getName().equalsIgnoreCase("ret"))) {
							switch (event) {
							case XmlPullParser.START_TAG:
								if (parser.getName().equalsIgnoreCase("notice")) {
									notice = new Lesson();
								} else if (parser.getName()
										.equalsIgnoreCase("iid")) {
									// iid text is trimmed and parsed as an int. Non-numeric text
									// throws, which ends the whole parse in the catch below.
									notice.setInfoId(Integer.valueOf(
											parser.nextText().trim())
											.intValue());
								} else if (parser.getName().equalsIgnoreCase(
										"title")) {
									notice.setTitle(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"subtitle")) {
									parser.nextText();
								} else if (parser.getName()
										.equalsIgnoreCase("url")) {
									notice.setUrl(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"time")) {
									notice.setTime(parser.nextText());
								} else if (parser.getName().equalsIgnoreCase(
										"content")) {
									// Content is kept only when no url was read earlier in the
									// same notice, so the result depends on url coming before
									// content.
									if (notice.getUrl() == null) {
										notice.setContent(parser.nextText());
									}
								}
								break;
							case XmlPullParser.END_TAG:
								if (parser.getName().equalsIgnoreCase("notice")) {
									notices.add(notice);
									NewsDao.saveNews(database, notice, typeId);
								}
								break;
							}
							event = parser.next();
						}
						map.put("infolist", notices);
					}
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

}
