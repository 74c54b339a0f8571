/*
 * Runs on its own thread and hands the decoded reply stream to the CwareFetcher's handleStream.
 */
package com.obdera.chinaacc.news.phone.data;

import java.io.InputStream;

class CwareParseRunnable implements Runnable {
	final CwareResponseListener owner;
	private final InputStream stream;
	CwareParseRunnable(CwareResponseListener owner,InputStream stream){
		this.owner=owner;
		this.stream=stream;
	}

	@Override
	public void run() {
		owner.owner.handleStream(stream);
	}
}
