/*
 * Reacts to a failed accountant-list request by starting AccountantErrorRunnable on a new thread,
 * which tells the owning AccountantListLoader's handler that loading failed.
 */
package com.obdera.chinaacc.news.phone.data;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class AccountantErrorListener implements ErrorListener {
	/**
	 * The loader whose package-private handler the error runnable reaches through this field.
	 */
	final AccountantListLoader owner;
	AccountantErrorListener(AccountantListLoader owner){
		this.owner=owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		new Thread(new AccountantErrorRunnable(this)).start();
	}
}
