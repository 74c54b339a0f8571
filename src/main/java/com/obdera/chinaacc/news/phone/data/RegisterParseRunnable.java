/*
 * Runs RegisterTask.handleRegisterResponse on its stream, reaching the task through the response
 * listener that started this runnable.
 */
package com.obdera.chinaacc.news.phone.data;

import java.io.InputStream;

class RegisterParseRunnable implements Runnable {
	final RegisterResponseListener listener;
	private final InputStream stream;

	RegisterParseRunnable(RegisterResponseListener responseListener, InputStream inStream) {
		listener = responseListener;
		stream = inStream;
	}

	@Override
	public void run() {
		listener.owner.handleRegisterResponse(stream);
	}
}
