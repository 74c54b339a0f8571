/*
 * Passes the decoded reply stream to SubjectManager.saveTeachersAndClasses on the thread started
 * by SubjectResponseListener.
 */
package com.obdera.chinaacc.news.phone.data;

import java.io.InputStream;

class SubjectParseRunnable implements Runnable {
	final SubjectResponseListener owner;
	private final InputStream stream;
	SubjectParseRunnable(SubjectResponseListener owner,InputStream stream){
		this.owner=owner;
		this.stream=stream;
	}

	@Override
	public void run() {
		owner.owner.saveTeachersAndClasses(stream);
	}
}
