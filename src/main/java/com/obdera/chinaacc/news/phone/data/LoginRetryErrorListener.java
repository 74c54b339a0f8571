/*
 * When a loginWithoutProgress request fails, starts LoginFailRunnable on a new thread, which sends
 * message 1 to the LoginManager handler.
 */
package com.obdera.chinaacc.news.phone.data;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class LoginRetryErrorListener implements ErrorListener {
	final LoginManager owner;
	LoginRetryErrorListener(LoginManager owner){
		this.owner=owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		new Thread(new LoginFailRunnable(this)).start();
	}
}
