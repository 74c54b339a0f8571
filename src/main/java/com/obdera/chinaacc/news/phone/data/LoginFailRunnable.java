/*
 * After a failed loginWithoutProgress request, sends message 1 to the LoginManager handler, the
 * same code handleLoginResponse uses for an unknown code or a missing stream.
 */
package com.obdera.chinaacc.news.phone.data;

class LoginFailRunnable implements Runnable {
	final LoginRetryErrorListener owner;
	LoginFailRunnable(LoginRetryErrorListener owner){
		this.owner=owner;
	}

	@Override
	public void run() {
		owner.owner.handler.sendEmptyMessage(1);
	}
}
