/*
 * Volley error callback for the token upload: logs the error under "AToken" and calls the owner's
 * cancel, which drops pending "AToken" requests and the context.
 */
package com.obdera.frame.analysis;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.logger.Logger;

class TokenErrorListener implements Response.ErrorListener {
		final TokenUploader owner;

		TokenErrorListener(TokenUploader owner) {
			this.owner = owner;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.debug("AToken", error.toString());
			owner.cancel();
		}
	}
