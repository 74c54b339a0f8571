/*
 * Runs on the thread started by AccountantResponseListener and passes the decoded reply stream to
 * the loader's saveAccountantList, so parsing and database writes happen on that thread.
 */
package com.obdera.chinaacc.news.phone.data;

import java.io.InputStream;

class AccountantParseRunnable implements Runnable {
	final AccountantResponseListener owner;
	private final InputStream stream;
	AccountantParseRunnable(AccountantResponseListener owner,InputStream stream){
		this.owner=owner;
		this.stream=stream;
		}

	@Override
	public void run() {
		owner.owner.saveAccountantList(stream);
	}
}
