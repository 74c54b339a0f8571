package com.obdera.chinaacc.news.phone.data;

import java.io.InputStream;

class TeacherParseRunnable implements Runnable {
	final TeacherResponseListener owner;
	private final InputStream stream;
	TeacherParseRunnable(TeacherResponseListener owner,InputStream stream){
		this.owner=owner;
		this.stream=stream;
	}

	@Override
	public void run() {
		owner.owner.handleStream(stream);
	}
}
