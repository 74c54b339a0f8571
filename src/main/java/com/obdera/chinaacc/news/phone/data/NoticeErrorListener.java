package com.obdera.chinaacc.news.phone.data;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed notice list request: the loader posts what=0 with its params, and the screen reads the
 * stored notices.
 */
class NoticeErrorListener implements Response.ErrorListener {
	final NoticeLoader loader;

	NoticeErrorListener(NoticeLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// A null stream marks failure. It is handled on this thread, not on a worker.
		loader.handleStream(null);
	}
}
