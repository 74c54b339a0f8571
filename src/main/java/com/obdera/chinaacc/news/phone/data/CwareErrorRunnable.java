/*
 * Posts empty message 1 to the handler of the CwareFetcher behind the error listener; no error
 * detail is passed on.
 */
package com.obdera.chinaacc.news.phone.data;

class CwareErrorRunnable implements Runnable {
	final CwareErrorListener owner;
	CwareErrorRunnable(CwareErrorListener owner){
		this.owner=owner;
	}

	@Override
	public void run() {
		owner.owner.handler.sendEmptyMessage(1);
	}
}
