/*
 * Click handler that opens the feedback screen from the about activity.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.Intent;
import android.view.View;

class AboutFeedbackListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutFeedbackListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) { // 反馈
		// The intent is built with the application context but started through the activity.
		Intent intent = new Intent(activity.getApplicationContext(), FeedbackActivity.class);
		activity.startActivity(intent);
	}
}
