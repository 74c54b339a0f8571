/*
 * Requests the accountant subject list, parses the XML reply on a worker thread, reports the
 * result to a Handler and stores it in the shared SQLite database. fetchAccountantList queues the
 * request with AccountantResponseListener and AccountantErrorListener. On a reply, the response
 * listener starts a thread that calls saveAccountantList; on an error, the handler gets message 4.
 * The handler gets message 3 with the list on success and message 4 on failure, and the list is
 * sent before it is written.
 */
package com.obdera.chinaacc.news.phone.data;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.s;
import com.obdera.chinaacc.news.phone.config.AppConfig;
import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.model.Teacher;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.data.DatabaseManager;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.DateUtil;

import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AccountantListLoader {
	private String accountantUrl = AppConfig.courseSubjectUrl();
	/**
	 * Package-private so AccountantErrorRunnable can send the failure message through it.
	 */
	Handler handler;
	private SQLiteDatabase database;


	public AccountantListLoader(Handler handler) {
		super();
		this.handler = handler;
		// Comes from the shared DatabaseManager; saveAccountantList writes to it from a worker
		// thread.
		database = DatabaseManager.getInstance().getDatabase();
	}


	public void fetchAccountantList() {
		s request = new s(accountantUrl,
				new AccountantResponseListener(this),
				new AccountantErrorListener(this));
		try {
			Map<String, String> map = request.n();
			// ptime is sent and is also folded into pkey, so the hash always matches the timestamp
			// in the same request.
			String ptime = DateUtil.format(new Date());
			String pkey = HashUtil.hash("YOUR_PKEY_SALT" + ptime);
			map.put("edutype", "注册会计师");
			map.put("pkey", pkey);
			map.put("ptime", ptime);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Called on a worker thread by AccountantParseRunnable; a null stream or a null parse result
	 * sends 4 and writes nothing.
	 */
	final void saveAccountantList(InputStream stream) {
		if (stream == null) {
			handler.sendEmptyMessage(4);
			return;
		}
		List<Teacher> list = XmlResponseParser.parseSubjectList(stream);
		if (list != null) {
			// Message 3 carries the parsed list itself as obj, so the receiver holds the same
			// objects that are saved below.
			Message message = handler.obtainMessage(
					3, list);
			handler.sendMessage(message);
		}else {
			handler.sendEmptyMessage(4);
			return;
		}
		// All subjects go in one transaction: it is marked successful only after every save, and
		// endTransaction in finally rolls everything back if any save throws.
		database.beginTransaction();
		try {
			for (Teacher subject : list) {
				NewsDao.saveMSubject(database, subject);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

	}
}
