/*
 * Applies background results to the course message activity on the handler's looper thread. What 1
 * takes teachers and classes from a result map, what -1 reloads both from the local database by
 * the subject's msid, and what 2 shows the current teacher picture once it is in the shared cache.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.model.CwareGroup;
import com.obdera.chinaacc.news.phone.model.Resource;

import java.util.ArrayList;
import java.util.Map;

class CourseMsgHandler extends Handler {

	CourseMsgHandler(CourseMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			activity.teachers = (ArrayList<Resource>) map.get("teachers");
			ArrayList<CwareGroup> classes = (ArrayList<CwareGroup>) map.get("mclasses");
			// Teachers are stored even when the class list is null, but nothing is shown then.
			if(classes != null) {
				activity.showData(activity.teachers, classes);
			}
			activity.progressBar.setVisibility(View.GONE);
			break;
		case -1:
			// reads the data from the local database
			activity.progressBar.setVisibility(View.GONE);
			activity.teachers = NewsDao.queryMTeachers(activity.database, activity.subject.getMsid());
			ArrayList<CwareGroup> storedClasses = NewsDao.queryMClasses(activity.database, activity.subject.getMsid());
			if(storedClasses != null) {
				activity.showData(activity.teachers, storedClasses);
			}
			break;
		case 2:
			// Message 2 comes from the image load thread; if the current URL was not cached, for
			// example after a failed load, the picture is left as it was.
			if(CourseMsgActivity.imageCache.get(activity.currentPicUrl) != null) {
				activity.teacherPicView.setImageDrawable(CourseMsgActivity.imageCache.get(activity.currentPicUrl));
			}
			break;
		}
		super.handleMessage(msg);
	}

	final CourseMsgActivity activity;
}
