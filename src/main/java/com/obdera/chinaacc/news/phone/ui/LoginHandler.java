/*
 * Turns login status codes 0 to 4 into a dismissed progress dialog and a toast for each; only code
 * 0 saves the credentials and closes the login screen.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.chinaacc.news.phone.settings.AppSettings;
import com.obdera.lib.widget.ToastUtil;

class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Credentials are read back from the edit fields here, trimmed again, rather than from
		// values kept at submit time.
		case 0:
			activity.dismissProgressDialog();
			ToastUtil.show(activity.activity, "登录成功");
			// 存入用户名和密码
			AppSettings.getInstance().setUserName(activity.usernameEdit.getText().toString().trim());
			// Saving both values lets the splash screen's autoLogin attempt a login on a later
			// start.
			AppSettings.getInstance().setPassWord(activity.passwordEdit.getText().toString().trim());
			activity.finish();
			break;
		case 1:
			activity.dismissProgressDialog();
			ToastUtil.show(activity.activity, "登录失败");
			break;
		case 2:
			activity.dismissProgressDialog();
			ToastUtil.show(activity.activity, "学员名称或密码不正确");
			break;
		case 3:
			activity.dismissProgressDialog();
			ToastUtil.show(activity.activity, "学员名称不存在");
			break;
		case 4:
			activity.dismissProgressDialog();
			ToastUtil.show(activity.activity, "在过多设备登录");
			break;
		}
		super.handleMessage(msg);
	}
}
