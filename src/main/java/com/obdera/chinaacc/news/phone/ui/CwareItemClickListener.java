package com.obdera.chinaacc.news.phone.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinaacc.news.phone.model.CwareItem;
import com.obdera.lib.widget.ToastUtil;

/**
 * Plays a courseware item only when its status and audio URL are both set.
 */
class CwareItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	CwareItemClickListener(CwareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		CwareItem cwareItem = activity.videos.get(position);
		// A null or empty status or audio URL marks the item as not opened for this user.
		if(cwareItem.getStatus() == null || cwareItem.getAudioUrl() == null || "".equals(cwareItem.getStatus()) || "".equals(cwareItem.getAudioUrl())) {
			ToastUtil.show(activity.getApplicationContext(), "未开通");
			return;
		}
		activity.playVideo(position);
	}

	final CwareActivity activity;
}
