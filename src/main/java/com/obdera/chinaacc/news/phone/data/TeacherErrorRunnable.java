package com.obdera.chinaacc.news.phone.data;

class TeacherErrorRunnable implements Runnable {
	final TeacherErrorListener owner;
	TeacherErrorRunnable(TeacherErrorListener owner){
		this.owner=owner;
	}

	@Override
	public void run() {
		owner.owner.handler.sendEmptyMessage(1);
	}
}
