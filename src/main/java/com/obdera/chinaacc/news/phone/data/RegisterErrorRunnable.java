/*
 * Sends empty message 8 through the task's handler, the same code RegisterTask sends for a null
 * response stream.
 */
package com.obdera.chinaacc.news.phone.data;

class RegisterErrorRunnable implements Runnable {
	final RegisterErrorListener owner;

	RegisterErrorRunnable(RegisterErrorListener errorListener) {
		owner = errorListener;
	}

	@Override
	public void run() {
		owner.owner.handler.sendEmptyMessage(8);
	}
}
