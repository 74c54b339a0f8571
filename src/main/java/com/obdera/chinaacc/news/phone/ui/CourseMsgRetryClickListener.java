package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

/**
 * Reloads the course videos for the activity's current subject.
 */
class CourseMsgRetryClickListener implements android.view.View.OnClickListener {

	CourseMsgRetryClickListener(CourseMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openCwareVideo(activity.subject);
	}

	final CourseMsgActivity activity;
}
