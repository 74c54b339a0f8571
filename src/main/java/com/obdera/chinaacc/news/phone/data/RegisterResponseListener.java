/*
 * Copies the reply text into a byte stream and parses it on a new thread. getBytes uses the
 * platform default charset, which is UTF-8 on Android and matches what the parser reads.
 */
package com.obdera.chinaacc.news.phone.data;

import com.android.volley.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class RegisterResponseListener implements Response.Listener<String> {
	final RegisterTask owner;

	RegisterResponseListener(RegisterTask task) {
		owner = task;
	}

	@Override
	public void onResponse(String response) {
		byte[] bytes = response.getBytes();
		InputStream inStream = new ByteArrayInputStream(bytes);
		new Thread(new RegisterParseRunnable(this, inStream)).start();
	}
}
