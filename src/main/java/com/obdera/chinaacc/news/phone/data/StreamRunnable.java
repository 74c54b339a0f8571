package com.obdera.chinaacc.news.phone.data;

import java.io.InputStream;

/**
 * Parses and stores a notice list reply on a worker thread.
 */
class StreamRunnable implements Runnable {
	final NoticeResponseListener owner;
	private final InputStream stream;
	StreamRunnable(NoticeResponseListener owner, InputStream stream) {
		this.owner = owner;
		this.stream = stream;
	}

	@Override
	public void run() {
		// Runs on the new thread, so parsing and storing stay off the delivering thread.
		owner.loader.handleStream(stream);
	}
}
