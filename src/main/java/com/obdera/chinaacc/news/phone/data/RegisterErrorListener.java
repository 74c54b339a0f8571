/*
 * Passes a failed registration request to a new thread, which sends the failure message through
 * the owning task's handler.
 */
package com.obdera.chinaacc.news.phone.data;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RegisterErrorListener implements Response.ErrorListener {
	final RegisterTask owner;

	RegisterErrorListener(RegisterTask task) {
		owner = task;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		new Thread(new RegisterErrorRunnable(this)).start();
	}
}
