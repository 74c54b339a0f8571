/*
 * Logs the text of a failed Volley request and takes no other action.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.logger.Logger;

class TimeNodeError implements Response.ErrorListener {


	final HandoutLoader loader;


	TimeNodeError(HandoutLoader loader) {
		this.loader = loader;
	}


	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.info("onErrorResponse", error.toString());
	}
}
