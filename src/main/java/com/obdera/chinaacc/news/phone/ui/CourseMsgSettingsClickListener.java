/*
 * Delegates a click to the course message activity's openSettings method and does nothing else
 * itself.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class CourseMsgSettingsClickListener implements android.view.View.OnClickListener {

	CourseMsgSettingsClickListener(CourseMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openSettings();
	}

	final CourseMsgActivity activity;
}
