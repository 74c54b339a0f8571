/*
 * When a login() request fails, closes the progress dialog and opens MainActivity, so a network
 * error still leads into the app, but the login flag is not set.
 */
package com.obdera.chinaacc.news.phone.data;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class LoginErrorListener implements ErrorListener {
	final LoginManager owner;
	LoginErrorListener(LoginManager owner){
		this.owner=owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.dismissProgress();
		owner.openMainActivity();
	}
}
