/*
 * Runs on the UI thread when a test-prep load finishes. Messages -2, 0 and 1 all hide the progress
 * bar, and 0 (failure) or -2 (no more data) also show a toast. The list is then refreshed from the
 * local database using the tid and iid in the message's map.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.model.Lesson;
import com.obdera.lib.widget.ToastUtil;

import java.util.Map;

class TestPrepDataHandler extends Handler {

	final TestPrepActivity activity;
	private int typeId;
	private int itemId;
	private Map<String, String> params;

	TestPrepDataHandler(TestPrepActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case -2:
		case 0:
		case 1:
			activity.progressBar.setVisibility(View.GONE);

			if (msg.what == 0) {
				ToastUtil.show(activity,"获取资讯失败");
			} else if (msg.what == -2) {
				ToastUtil.show(activity,"没有更多数据了");
			}

			params = (Map<String, String>) msg.obj;
			typeId = Integer.valueOf(params.get("tid"));
			itemId = Integer.valueOf(params.get("iid"));

			// An iid of -1 replaces the category's whole cached list and shows it. Any other iid
			// appends the rows before that id to the list already cached.
			if (itemId == -1) {
				activity.newsCache.put(typeId, NewsDao.queryNewsByTid(activity.database, typeId));
				activity.listView.stopLoading();
				activity.showNewsList(typeId);
			} else {
				for (Lesson lesson : NewsDao.queryNewsBefore(
						activity.database, typeId, itemId)) {
					activity.newsCache.get(typeId).addLast(lesson);
				}
				activity.listView.stopLoading();
			}
			break;
		}
	}
}
