/*
 * Handles a failed CwareFetcher request by starting CwareErrorRunnable on a new thread, which
 * reports the failure to the fetcher's handler.
 */
package com.obdera.chinaacc.news.phone.data;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class CwareErrorListener implements ErrorListener {
	final CwareFetcher owner;
	CwareErrorListener(CwareFetcher owner){
		this.owner=owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		new Thread(new CwareErrorRunnable(this)).start();
	}
}
