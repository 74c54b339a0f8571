/*
 * Runs handleLoginResponse of the LoginManager behind a LoginRetryResponseListener, on the thread
 * that listener starts, using the stream built from the reply.
 */
package com.obdera.chinaacc.news.phone.data;

import java.io.InputStream;

class LoginParseRunnable implements Runnable {
	final LoginRetryResponseListener owner;
	private final InputStream stream;
	LoginParseRunnable(LoginRetryResponseListener owner,InputStream stream){
		this.owner=owner;
		this.stream=stream;
	}

	@Override
	public void run() {
		owner.owner.handleLoginResponse(stream);
	}
}
