package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

/**
 * The title bar button here opens the settings screen.
 */
class TestPrepSettingsClickListener implements View.OnClickListener{

	final TestPrepActivity activity; 
	TestPrepSettingsClickListener(TestPrepActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// The activity decides how settings open. This listener only forwards the click.
		activity.openSettings();
	}

}
