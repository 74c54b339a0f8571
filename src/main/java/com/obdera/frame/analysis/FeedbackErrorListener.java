/*
 * Volley error callback for a feedback upload: logs the result of y.a(error, activity) under the
 * "AFeedback" tag, then dismisses the owner's progress dialog.
 */
package com.obdera.frame.analysis;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.y;
import com.obdera.frame.logger.Logger;

class FeedbackErrorListener implements Response.ErrorListener {
	final FeedbackUploader owner;

	FeedbackErrorListener(FeedbackUploader owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.debug("AFeedback", y.a(error, owner.activity));
		owner.dismissProgress();
	}
}
