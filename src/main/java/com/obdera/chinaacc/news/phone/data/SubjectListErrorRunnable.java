/*
 * Sends empty message 4 through the task's handler, the same code SubjectListTask sends for a null
 * stream or a code other than 1.
 */
package com.obdera.chinaacc.news.phone.data;

class SubjectListErrorRunnable implements Runnable {
	final SubjectListErrorListener owner;

	SubjectListErrorRunnable(SubjectListErrorListener errorListener) {
		owner = errorListener;
	}

	@Override
	public void run() {
		owner.owner.handler.sendEmptyMessage(4);
	}
}
