package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

/**
 * Opens the course videos of the activity's current subject.
 */
class CourseMsgStudyClickListener implements android.view.View.OnClickListener {

	CourseMsgStudyClickListener(CourseMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// subject is read at click time, so a later change in the activity is used.
		activity.openCwareVideo(activity.subject);
	}

	final CourseMsgActivity activity;
}
