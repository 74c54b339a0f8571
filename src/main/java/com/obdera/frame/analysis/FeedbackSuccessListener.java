/*
 * Volley success callback for a feedback upload: toasts the feedback-success string, dismisses the
 * owner's progress dialog, then finishes the owner's activity. The response body is not read.
 */
package com.obdera.frame.analysis;

import com.android.volley.Response;
import com.obdera.lib.widget.ToastUtil;
import com.obdera.Resources.StringResources;

class FeedbackSuccessListener implements Response.Listener<String> {
	final FeedbackUploader owner;

	FeedbackSuccessListener(FeedbackUploader owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(String response) {
		ToastUtil.show(owner.activity.getApplicationContext(),
				owner.activity.getString(StringResources.feedback_success));
		owner.dismissProgress();
		if (owner.activity != null) {
			owner.activity.finish();
		}
	}
}
