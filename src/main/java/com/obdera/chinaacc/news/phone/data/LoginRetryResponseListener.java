/*
 * Receives the loginWithoutProgress reply and starts LoginParseRunnable on a new thread, so
 * parsing and the handler message happen off the delivery thread.
 */
package com.obdera.chinaacc.news.phone.data;

import com.android.volley.Response.Listener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class LoginRetryResponseListener implements Listener<String> {
	final LoginManager owner;
	LoginRetryResponseListener(LoginManager owner){
		this.owner=owner;
	}

	@Override
	public void onResponse(String response) {
		// This path never shows a dialog, so this call does nothing unless one is still open from
		// login().
		owner.dismissProgress();
		byte[] data=response.getBytes();
		final InputStream stream = new ByteArrayInputStream(data);
	
		new Thread(new LoginParseRunnable(this,stream)).start();
	}
}
