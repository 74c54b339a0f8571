package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

/**
 * The retry button here opens settings rather than reloading.
 */
class TestPrepRetryClickListener implements View.OnClickListener{

	final TestPrepActivity activity; 
	TestPrepRetryClickListener(TestPrepActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.openSettings();
	}

}
