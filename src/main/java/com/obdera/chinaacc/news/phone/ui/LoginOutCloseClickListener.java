/*
 * Click handler that finishes the logout activity without touching any login state.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class LoginOutCloseClickListener implements View.OnClickListener {
	final LoginOutActivity activity;

	LoginOutCloseClickListener(LoginOutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
