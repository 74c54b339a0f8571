package com.obdera.chinaacc.news.phone.data;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.news.phone.config.AppConfig;
import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.model.Cware;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.data.DatabaseManager;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the course list of one subject and stores it. Posts what=0 with the courses (or, with a
 * group id, a map of "cwares" and "groupId"), or what=1 when the request or the reply fails.
 */
public class CwareFetcher {

	private String url = AppConfig.newCUrl();
	Handler handler;
	/** The subject asked for; stamped on each course so the offline query finds them. */
	private String id;
	/** The group position of the list to fill, or null. */
	private String groupId;
	private SQLiteDatabase database;

	public CwareFetcher(Handler handler, String id, String groupId) {
		this.handler = handler;
		this.id = id;
		this.groupId = groupId;
		database = DatabaseManager.getInstance().getDatabase();
	}

	/**
	 * 课程列表请求
	 */
	public void fetch() {
		Map<String, String> params = new HashMap<String, String>();
		// One timestamp feeds ptime, lastUpdateTime and the pkey hash, so all three agree.
		String ptime = DateUtil.format(new Date());
		String pkey = HashUtil.hash("YOUR_PKEY_SECRET" + ptime);
		params.put("subjectid", id);
		params.put("pkey", pkey);
		params.put("ptime", ptime);
		params.put("lastUpdateTime", ptime);
		String urlStr = StringUtil.buildUrl(url, params);
		StringRequest request = new StringRequest(Method.GET, urlStr, new CwareResponseListener(this), new CwareErrorListener(this));
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Runs on a worker thread: parses the reply, stores the courses in one transaction, then posts
	 * the result.
	 */
	final void handleStream(InputStream inStream) {
		Map<String, Object> result = XmlResponseParser.parseCwares(inStream);
		// Any other code, a null result or a missing cwares list leads to what=1, and nothing is
		// stored.
		if (result != null && "1".equals(result.get("code")) && result.get("cwares") != null) {
			List<Cware> cwares = (List<Cware>) result.get("cwares");
			// All rows are saved in one transaction, so they are committed together.
			database.beginTransaction();
			for (Cware cware : cwares) {
				// The requested subject replaces whatever subject the reply held.
				cware.setSubjectId(id);
				NewsDao.saveCware(database, cware);
			}
			database.setTransactionSuccessful();
			database.endTransaction();
			Message msg;
			if (groupId == null) {
				// Without a group id, the bare course list is posted.
				msg = handler.obtainMessage(0, cwares);
			} else {
				// groupId must be a decimal int. For example, "2" puts Integer 2 under "groupId".
				// The rows are already stored by this point.
				result.put("groupId", Integer.valueOf(groupId));
				msg = handler.obtainMessage(0, result);
			}
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(1);
		}
	}
}
