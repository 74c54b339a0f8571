/*
 * Click handler that passes every click to the feedback activity's submitFeedback, whichever view
 * fired it.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class FeedbackSubmitListener implements View.OnClickListener {
	final FeedbackActivity activity;

	FeedbackSubmitListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitFeedback();
	}
}
