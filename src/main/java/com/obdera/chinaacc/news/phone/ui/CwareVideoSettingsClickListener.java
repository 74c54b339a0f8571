/*
 * Delegates a click to the courseware video activity's openSettings method and does nothing else
 * itself.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class CwareVideoSettingsClickListener implements android.view.View.OnClickListener {

	CwareVideoSettingsClickListener(CwareVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openSettings();
	}

	final CwareVideoActivity activity;
}
