/*
 * Error listener for the new handout request: it logs the Volley error and falls back to the old
 * handout and time-node requests through requestOldHandout.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.logger.Logger;

class NewHandoutError implements Response.ErrorListener {

	final HandoutLoader loader;

	NewHandoutError(HandoutLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.debug("Player",
				"请求新讲义错误，继续请求旧讲义" + error.toString());
		loader.requestOldHandout();
	}

}
