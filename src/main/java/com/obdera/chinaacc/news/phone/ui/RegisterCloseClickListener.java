/*
 * Close button on the registration screen. Like the back button, it only finishes
 * RegisterActivity.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class RegisterCloseClickListener implements View.OnClickListener {
	final RegisterActivity activity;
	RegisterCloseClickListener(RegisterActivity activity) {this.activity = activity;}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
