/*
 * Passes a failed subject-list request to a new thread, which sends empty message 4 through the
 * owning task's handler.
 */
package com.obdera.chinaacc.news.phone.data;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SubjectListErrorListener implements Response.ErrorListener {
	final SubjectListTask owner;

	SubjectListErrorListener(SubjectListTask task) {
		owner = task;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		new Thread(new SubjectListErrorRunnable(this)).start();
	}
}
