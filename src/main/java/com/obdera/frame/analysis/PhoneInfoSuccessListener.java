/*
 * Volley success callback for the phone-info upload: logs the raw response under "APhoneInfo",
 * then calls the owner's cancel so the uploader releases its context.
 */
package com.obdera.frame.analysis;

import com.android.volley.Response;
import com.obdera.frame.logger.Logger;

class PhoneInfoSuccessListener implements Response.Listener<String> {
		final PhoneInfoUploader owner;

		PhoneInfoSuccessListener(PhoneInfoUploader owner) {
			this.owner = owner;
		}

		@Override
		public void onResponse(String response) {
			Logger.info("APhoneInfo", response);
			owner.cancel();
		}

	}
