/*
 * Receives load results for the guidance screen, rebuilds the activity's news list from the local
 * database, binds the adapter and hides the progress bar.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.model.Lesson;
import com.obdera.lib.widget.ToastUtil;

import java.util.LinkedList;

class GuidanceHandler extends Handler {
		final GuidanceActivity activity;
		GuidanceHandler(GuidanceActivity activity) {
			this.activity = activity;
		}
	    @Override
	    public void handleMessage(Message msg) {
	    	switch (msg.what) {
	    		case -2 :
	    		case 0 :
	    		case 1 :
	    			// Of the three handled codes, only 0 shows the failure toast; -2, 0 and 1 all
	    			// go on to read the stored rows.
	    			if (msg.what == 0) {
	    				ToastUtil.show(activity, "获取数据失败");
					}
	 				try {
	 					LinkedList<Lesson> list = NewsDao.queryNewsByTid(activity.database, activity.subjectId);

						// Takes the first four stored rows in reverse, so rows 0, 1, 2, 3 are
						// listed as 3, 2, 1, 0.
						activity.newsList = new LinkedList<Lesson>();
						
						activity.newsList.add(list.get(3));
						activity.newsList.add(list.get(2));
						activity.newsList.add(list.get(1));
						activity.newsList.add(list.get(0));
	 				} catch (Exception e) {
	 					// If any of those get calls throws, for example with fewer than four rows,
	 					// the whole query result is used in stored order.
	 					activity.newsList = NewsDao.queryNewsByTid(activity.database, activity.subjectId);
	 					e.printStackTrace();
	 				}
	 				activity.setupAdapter();
	 				activity.progressBar.setVisibility(View.GONE);
	    			break;
	    	}
	    	super.handleMessage(msg);
	    }
}
