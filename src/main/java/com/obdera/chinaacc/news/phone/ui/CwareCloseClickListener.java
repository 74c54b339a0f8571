/*
 * Finishes the courseware activity given at construction when the attached view is clicked.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class CwareCloseClickListener implements android.view.View.OnClickListener {

	CwareCloseClickListener(CwareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

	final CwareActivity activity;
}
