/*
 * Sends message 4 to the AccountantListLoader handler, reached through the error listener's owner;
 * saveAccountantList sends the same code when it has no stream or nothing parsed.
 */
package com.obdera.chinaacc.news.phone.data;

class AccountantErrorRunnable implements Runnable {
	final AccountantErrorListener owner;
	AccountantErrorRunnable(AccountantErrorListener owner){
		this.owner=owner;
	}

	@Override
	public void run() {
		owner.owner.handler.sendEmptyMessage(4);
	}
}
