/*
 * Handles subject-list results for the subject activity, showing either the downloaded teachers
 * or, on failure, those stored in the database.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.model.Teacher;
import com.obdera.lib.widget.ToastUtil;

import java.util.List;

class MSubjectHandler extends Handler {
		final  MSubjectActivity activity;	
	MSubjectHandler(MSubjectActivity activity) {
			this.activity = activity;
		}
		
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			// Code 3 carries the list in msg.obj; the unchecked cast relies on the sender having
			// put a List of Teacher there.
			activity.subjects = (List<Teacher>) msg.obj;
			activity.refreshList();
			activity.progressBar.setVisibility(View.GONE);
			break;
		case 4:
			ToastUtil.show(activity.getApplicationContext(), "获取试听课程失败");
			activity.progressBar.setVisibility(View.GONE);
			// Code 4 falls back to the local copy after showing the toast and hiding the progress
			// bar.
			activity.subjects = NewsDao.queryMSubjects(activity.database);
			activity.refreshList();
			break;
		}
		super.handleMessage(msg);
	}
}
