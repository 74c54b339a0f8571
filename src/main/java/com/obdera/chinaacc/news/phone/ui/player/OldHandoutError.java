/*
 * Error listener for the old handout request: it logs the error and sends message 6 to the
 * loader's handler, since no further fallback remains.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.logger.Logger;

class OldHandoutError implements Response.ErrorListener {

	final HandoutLoader loader;

	OldHandoutError(HandoutLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.info("onErrorResponse", error.toString());
		loader.handler.sendEmptyMessageAtTime(
				6, 3000);
	}

}
