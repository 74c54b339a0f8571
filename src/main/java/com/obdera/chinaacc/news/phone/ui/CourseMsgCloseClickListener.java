/*
 * Finishes the course message activity given at construction whenever the view it is attached to
 * is clicked.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class CourseMsgCloseClickListener implements android.view.View.OnClickListener {

	CourseMsgCloseClickListener(CourseMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

	final CourseMsgActivity activity;
}
