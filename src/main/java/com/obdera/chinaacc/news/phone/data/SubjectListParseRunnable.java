/*
 * Runs SubjectListTask.handleSubjectListResponse on its stream, reaching the task through the
 * response listener that started this runnable.
 */
package com.obdera.chinaacc.news.phone.data;

import java.io.InputStream;

class SubjectListParseRunnable implements Runnable {
	final SubjectListResponseListener owner;

	private final InputStream stream;

	SubjectListParseRunnable(SubjectListResponseListener responseListener, InputStream inStream) {
		owner = responseListener;
		stream = inStream;
	}

	@Override
	public void run() {
		owner.owner.handleSubjectListResponse(stream);
	}
}
