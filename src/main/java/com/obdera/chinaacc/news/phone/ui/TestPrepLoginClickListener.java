/*
 * Title-bar login button for the test-prep screen. An empty uid opens the login screen. Otherwise
 * the uid is printed to standard output and the logout screen opens.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.Intent;
import android.view.View;

class TestPrepLoginClickListener implements View.OnClickListener {
	
	final TestPrepActivity activity;
	
	TestPrepLoginClickListener(TestPrepActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
	    if (activity.application.getUid().equals("")) {
		activity.startActivity(new Intent(
			activity.currentActivity, LoginActivity.class));
	    } else {
		System.out.println(activity.application.getUid());
		activity.startActivity(new Intent(
			activity.currentActivity, LoginOutActivity.class));
	    }
	}
}
