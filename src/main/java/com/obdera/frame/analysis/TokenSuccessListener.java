/*
 * Volley success callback for the token upload: logs the raw response under "AToken" and calls the
 * owner's cancel to release its context.
 */
package com.obdera.frame.analysis;

import com.android.volley.Response;
import com.obdera.frame.logger.Logger;

class TokenSuccessListener implements Response.Listener<String> {
		final TokenUploader owner;

		TokenSuccessListener(TokenUploader owner) {
			this.owner = owner;
		}

		@Override
		public void onResponse(String response) {
			Logger.info("AToken", response);
			owner.cancel();
		}
	}
