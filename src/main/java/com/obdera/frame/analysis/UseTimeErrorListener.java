/*
 * Volley error callback for the use-time upload: logs the error under "AUseTime" and calls the
 * owner's cancel, which drops pending requests and the context.
 */
package com.obdera.frame.analysis;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.logger.Logger;

class UseTimeErrorListener implements Response.ErrorListener {
		final UseTimeUploader owner;

		UseTimeErrorListener(UseTimeUploader owner) {
			this.owner = owner;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.debug("AUseTime", error.toString());
			owner.cancel();
		}
	}
