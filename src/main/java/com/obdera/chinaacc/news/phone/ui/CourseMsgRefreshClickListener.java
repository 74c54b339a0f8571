package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

/**
 * Opens the settings screen through the activity.
 */
class CourseMsgRefreshClickListener implements android.view.View.OnClickListener {

	CourseMsgRefreshClickListener(CourseMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openSettings();
	}

	final CourseMsgActivity activity;
}
