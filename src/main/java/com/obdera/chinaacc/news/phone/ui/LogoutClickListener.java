/*
 * Click handler that logs out by clearing the session in the application object and the saved
 * credentials, then closes the screen.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;
import android.widget.Toast;

import com.obdera.chinaacc.news.phone.settings.AppSettings;

class LogoutClickListener implements View.OnClickListener {
	final LoginOutActivity activity;

	LogoutClickListener(LoginOutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 注销
		activity.application.setUid("");
		activity.application.setSid("");
		activity.application.setLogin(false);
		activity.application.setUserName("");
		// 存入用户名和密码为""
		AppSettings.getInstance().setPassWord("");
		AppSettings.getInstance().setUserName("");
		Toast.makeText(activity.activity, "注销成功", Toast.LENGTH_SHORT).show();
		activity.finish();

	}
}
