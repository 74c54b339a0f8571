/*
 * Click handler that opens the registration screen from the login activity.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.Intent;
import android.view.View;

class LoginRegisterClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginRegisterClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.activity, RegisterActivity.class);
		// Request code 0 sends the registration result back to the login activity's
		// onActivityResult.
		activity.startActivityForResult(intent, 0);
	}
}
