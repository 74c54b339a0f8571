/*
 * Copies the reply text into a byte stream and parses it on a new thread instead of the callback's
 * thread. getBytes uses the platform default charset, which is UTF-8 on Android, matching the
 * parser's encoding.
 */
package com.obdera.chinaacc.news.phone.data;

import com.android.volley.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class SubjectListResponseListener implements Response.Listener<String> {
	final SubjectListTask owner;

	SubjectListResponseListener(SubjectListTask task) {
		owner = task;
	}

	@Override
	public void onResponse(String response) {
		byte[] bytes = response.getBytes();
		InputStream inStream = new ByteArrayInputStream(bytes);
		new Thread(new SubjectListParseRunnable(this, inStream)).start();
	}
}
