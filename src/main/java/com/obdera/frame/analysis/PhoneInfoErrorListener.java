/*
 * Volley error callback for the phone-info upload: logs the error under "APhoneInfo" and calls the
 * owner's cancel, which drops its pending requests and its context.
 */
package com.obdera.frame.analysis;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.logger.Logger;

class PhoneInfoErrorListener implements Response.ErrorListener {
		final PhoneInfoUploader owner;

		PhoneInfoErrorListener(PhoneInfoUploader owner) {
			this.owner = owner;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.debug("APhoneInfo", error.toString());
			owner.cancel();
		}
	}
