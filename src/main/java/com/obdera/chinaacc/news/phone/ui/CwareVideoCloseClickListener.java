/*
 * Finishes the courseware video activity given at construction whenever the attached view is
 * clicked.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class CwareVideoCloseClickListener implements android.view.View.OnClickListener {

	CwareVideoCloseClickListener(CwareVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

	final CwareVideoActivity activity;
}
