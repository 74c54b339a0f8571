/*
 * Handles a failed VideoListTask request by running GroupIdMessageRunnable on a new thread, which
 * reports the failure together with the task's group id.
 */
package com.obdera.chinaacc.news.phone.data;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class GroupErrorListener implements ErrorListener {
	final VideoListTask owner;
	GroupErrorListener(VideoListTask owner){
		this.owner=owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		new Thread(new GroupIdMessageRunnable(this)).start();
	}
}
