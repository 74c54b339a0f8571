/*
 * Loads teachers and course classes for one subject id, reports them to a Handler and stores them,
 * with their chapters, in the shared SQLite database. fetchTeachersAndClasses queues a signed GET
 * request. SubjectResponseListener decodes the reply, and SubjectParseRunnable runs
 * saveTeachersAndClasses on a worker thread. The handler gets 1 with the parsed map on success and
 * -1 on failure.
 */
package com.obdera.chinaacc.news.phone.data;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.news.phone.config.AppConfig;
import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.model.Chapter;
import com.obdera.chinaacc.news.phone.model.CwareGroup;
import com.obdera.chinaacc.news.phone.model.Resource;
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

public class SubjectManager {
	private String courseMsgUrl = AppConfig.courseMsgUrl();
	Handler handler;
	private String subjectId;
	private SQLiteDatabase database;

	public SubjectManager(Handler handler, String subjectId) {
		super();
		this.handler = handler;
		this.subjectId = subjectId;
		database = DatabaseManager.getInstance().getDatabase();
	}

	public void fetchTeachersAndClasses() {
		// The parameters go into the query string through StringUtil.buildUrl, because the request
		// uses GET.
		Map<String, String> map = new HashMap<String, String>();
		String ptime = DateUtil.format(new Date());
		// pkey hashes the salt constant, the subject id and ptime in that order; ptime is also
		// sent, so both use the same timestamp.
		String pkey = HashUtil.hash("YOUR_PKEY_SALT" + subjectId + ptime);
		map.put("msubjectid", subjectId);
		map.put("pkey", pkey);
		map.put("ptime", ptime);
		StringRequest request = new StringRequest(Method.GET, StringUtil.buildUrl(
				courseMsgUrl, map), new SubjectResponseListener(this),
				new SubjectErrorListener(this));
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Runs on a worker thread. The map goes out as message 1 before saving, so the receiver holds
	 * the same objects that get setSubjectId below.
	 */
	final void saveTeachersAndClasses(InputStream stream) {
		if (stream == null) {
			handler.sendEmptyMessage(-1);
			return;
		}
		Map<String, Object> map = XmlResponseParser
				.parseTeachersAndClasses(stream);
		if (map != null) {
			Message message = handler.obtainMessage(1,
					map);
			handler.sendMessage(message);

		} else {
			handler.sendEmptyMessage(-1);
			return;
		}
		// Unchecked casts: a value of another type under "teachers" or "mclasses" would throw
		// here, while a missing key leaves null and skips that block.
		ArrayList<Resource> teachers = (ArrayList<Resource>) map
				.get("teachers");
		ArrayList<CwareGroup> mclasses = (ArrayList<CwareGroup>) map
				.get("mclasses");
		if (teachers != null) {
			// Teachers and classes use separate transactions, so the teacher rows are committed
			// before the class block starts.
			database.beginTransaction();
			for (Resource teacher : teachers) {
				// Each teacher, and below each class, is tagged with this manager's subjectId
				// before its row is written.
				teacher.setSubjectId(subjectId);
				NewsDao.saveMTeacher(database, teacher);
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		}
		if (mclasses != null) {
			database.beginTransaction();
			for (CwareGroup group : mclasses) {
				group.setSubjectId(subjectId);
				NewsDao.saveMClass(database, group);
				// A class with a null chapter list is saved on its own; otherwise its chapters are
				// saved right after it, in the same transaction.
				if (group.getChapters() != null) {
					for (Chapter chapter : group.getChapters()) {
						NewsDao.saveMClassContent(database, chapter);
					}
				}
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}
}
