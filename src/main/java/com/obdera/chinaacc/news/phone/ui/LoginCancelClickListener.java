/*
 * Click handler that only finishes the login activity when cancel is clicked.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class LoginCancelClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginCancelClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
