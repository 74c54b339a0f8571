/*
 * Runs VideoListTask.handleVideosResponse with the decoded reply stream on the thread started by
 * ParseResponseListener.
 */
package com.obdera.chinaacc.news.phone.data;

import java.io.InputStream;

class ParseResponseRunnable implements Runnable{
	final ParseResponseListener owner;
	private final InputStream stream;
	ParseResponseRunnable(ParseResponseListener owner,InputStream stream){
		this.owner=owner;
		this.stream=stream;
	}

	@Override
	public void run() {
		owner.owner.handleVideosResponse(stream);
	}
}
