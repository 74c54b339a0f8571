/*
 * Click handler that checks the login form before asking the login activity to log in.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.lib.widget.ToastUtil;

class LoginSubmitClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginSubmitClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Both values are trimmed and stored on the activity before login() is called, so an entry
		// of only spaces counts as empty.
		activity.username = activity.usernameEdit.getText().toString().trim();
		activity.password = activity.passwordEdit.getText().toString().trim();
		// The user name is checked first, so with both fields empty only the user name prompt
		// appears.
		if ("".equals(activity.username)) {
			ToastUtil.show(activity.activity, R.string.please_input_username);
		} else if ("".equals(activity.password)) {
			ToastUtil.show(activity.activity, R.string.please_input_psw);
		} else {
			activity.login();
		}
	}
}
