/*
 * Volley success callback for the use-time upload: logs the raw response under "AUseTime", then
 * calls the owner's cancel to release its context.
 */
package com.obdera.frame.analysis;

import com.android.volley.Response;
import com.obdera.frame.logger.Logger;

class UseTimeSuccessListener implements Response.Listener<String> {
		final UseTimeUploader owner;

		UseTimeSuccessListener(UseTimeUploader owner) {
			this.owner = owner;
		}

		@Override
		public void onResponse(String response) {
			Logger.info("AUseTime", response);
			owner.cancel();
		}

	}
