/*
 * Applies courseware list and per-group video results to the video activity on the handler's
 * looper thread. What 0 stores the fetched courseware list and builds the adapter, 3 fills one
 * group from a map with groupId and videos, and 4 and 1 are the local-database fallbacks for a
 * single group and for the whole list.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.model.Cware;
import com.obdera.chinaacc.news.phone.model.CwareItem;

import java.util.List;
import java.util.Map;

class CwareVideoHandler extends Handler {

	CwareVideoHandler(CwareVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.cwares = (List<Cware>) msg.obj;
			activity.setupAdapter();
			activity.progressBar.setVisibility(View.GONE);
			break;
		case 3:
			Map map = (Map) msg.obj;
			// This uses set, not add, so videoGroups must already hold a slot for every group; a
			// groupId of 2 needs a size above 2.
			activity.videoGroups.set((Integer)map.get("groupId"), (List<CwareItem>)map.get("videos"));
			activity.adapter.notifyDataSetChanged();
			activity.progressBar.setVisibility(View.GONE);
			break;
		case 4:
			// reads the videos of the group from the local database
			activity.progressBar.setVisibility(View.GONE);
			int groupPosition = (Integer) ((java.util.Map<String, Object>)msg.obj).get("groupId");
			// The group's cwareId field is the key used to look up its videos locally.
			activity.videoGroups.set(groupPosition, NewsDao.queryVideos(activity.database, activity.cwares.get(groupPosition).getCwareId()));
			activity.adapter.notifyDataSetChanged();
			break;
		case 1:
			// reads the cwares from the local database
			activity.progressBar.setVisibility(View.GONE);
			activity.cwares = NewsDao.queryCwares(activity.database, activity.subjectId);
			activity.setupAdapter();
			break;
		}
		// Hides the progress bar for every message, including unknown ones.
		activity.progressBar.setVisibility(View.GONE);
		super.handleMessage(msg);
	}

	final CwareVideoActivity activity;
}
