/*
 * Handles taps on a video inside an expanded courseware group: an item that is not opened shows a
 * toast, an open one leads to the play-mode dialog.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.chinaacc.news.phone.model.CwareItem;
import com.obdera.lib.widget.ToastUtil;

class CwareVideoChildClickListener implements android.widget.ExpandableListView.OnChildClickListener {

	CwareVideoChildClickListener(CwareVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// videoGroups and cwares are parallel by group position, so the same groupPosition picks
		// the item's list and its courseware.
		CwareItem cwareItem = activity.videoGroups.get(groupPosition).get(childPosition);
		// The same null-or-empty status and audio URL rule as the plain courseware list.
		if(cwareItem.getStatus() == null || cwareItem.getAudioUrl() == null || "".equals(cwareItem.getStatus()) || "".equals(cwareItem.getAudioUrl())) {
			ToastUtil.show(activity.getApplicationContext(), "未开通");
			return false;
		}

		activity.showPlayDialog(activity.cwares.get(groupPosition), activity.videoGroups.get(groupPosition), childPosition);

		// Returning false leaves the click unconsumed on both paths.
		return false;
	}

	final CwareVideoActivity activity;
}
