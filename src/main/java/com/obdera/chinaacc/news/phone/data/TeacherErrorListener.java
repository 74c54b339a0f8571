package com.obdera.chinaacc.news.phone.data;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class TeacherErrorListener implements ErrorListener {
	final CwareFetcher owner;
	TeacherErrorListener(CwareFetcher owner){
		this.owner=owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		new Thread(new TeacherErrorRunnable(this)).start();
	}
}
