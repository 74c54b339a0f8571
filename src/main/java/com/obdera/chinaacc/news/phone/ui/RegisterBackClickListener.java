/*
 * Back button on the registration screen. It finishes RegisterActivity without setting a result.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class RegisterBackClickListener implements View.OnClickListener{
	final RegisterActivity activity;
	RegisterBackClickListener(RegisterActivity activity){this.activity = activity;}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
