/*
 * Sends -1 to the SubjectManager handler, the same code saveTeachersAndClasses sends when it has
 * no stream or nothing parsed.
 */
package com.obdera.chinaacc.news.phone.data;

class SubjectErrorRunnable implements Runnable {
	final SubjectErrorListener owner;
	SubjectErrorRunnable(SubjectErrorListener owner){
		this.owner=owner;
	}

	@Override
	public void run() {
		owner.owner.handler.sendEmptyMessage(-1);
	}
}
