/*
 * Loads a group's videos lazily when its header is tapped, keyed by the group's cwareId and its
 * position.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.chinaacc.news.phone.model.CwareItem;

import java.util.List;

class CwareVideoGroupClickListener implements android.widget.ExpandableListView.OnGroupClickListener {

	CwareVideoGroupClickListener(CwareVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		List<CwareItem> childList = activity.videoGroups.get(groupPosition);
		// the videos of a group are loaded on its first opening
		if(childList.size() < 1) {
			activity.loadVideos(activity.cwares.get(groupPosition).getCwareId(), groupPosition);
		}
		// Returning false lets the list expand or collapse the group with its default handling, so
		// it opens while the load runs.
		return false;
	}

	final CwareVideoActivity activity;
}
