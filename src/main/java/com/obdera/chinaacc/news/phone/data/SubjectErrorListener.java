/*
 * When a SubjectManager request fails, starts SubjectErrorRunnable on a new thread to report the
 * failure to the manager's handler.
 */
package com.obdera.chinaacc.news.phone.data;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class SubjectErrorListener implements ErrorListener {
	final SubjectManager owner;
	SubjectErrorListener(SubjectManager owner){
		this.owner=owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		new Thread(new SubjectErrorRunnable(this)).start();
	}
}
