/*
 * Close button of the subject screen. It finishes SubjectActivity and returns to the previous
 * screen.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class SubjectCloseClickListener implements View.OnClickListener {

	final SubjectActivity activity;

	SubjectCloseClickListener(SubjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
