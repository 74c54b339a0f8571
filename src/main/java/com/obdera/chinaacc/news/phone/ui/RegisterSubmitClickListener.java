/*
 * Validates the registration form in order: student code, password, confirmation, matching
 * passwords, then an optional mobile number. It calls register only when every check passes. At
 * the first failure it focuses that field, shows a toast and returns.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

import com.obdera.lib.util.PhoneUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.ToastUtil;

class RegisterSubmitClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	RegisterSubmitClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Each value is stored on the activity as it is read. register and RegisterResultHandler
		// use account and password later.
		activity.account = activity.codeEdit.getText().toString();
		if (activity.account == null || activity.account.equals("")) {
			activity.codeEdit.requestFocus();
			ToastUtil.show(activity.activity, "请输入学员代码");
			return;
		}

		activity.password = activity.passwordEdit.getText().toString();
		if (activity.password == null || activity.password.equals("")) {
			activity.passwordEdit.requestFocus();
			ToastUtil.show(activity.activity, "请输入密码");
			return;
		}

		activity.confirmPassword = activity.confirmPasswordEdit.getText()
				.toString();
		if (activity.confirmPassword == null
				|| activity.confirmPassword.equals("")) {
			activity.confirmPasswordEdit.requestFocus();
			ToastUtil.show(activity.activity, "请确认密码");
			return;
		}

		// The passwords are compared only after both fields are known to be non-empty, so a blank
		// field always gets its own message first.
		if (!activity.password.equals(activity.confirmPassword)) {
			activity.confirmPasswordEdit.requestFocus();
			ToastUtil.show(activity.activity, "密码不统一，请再次确认");
			return;
		}

		// The real name has no check. The mobile number is validated only when it is non-empty, so
		// leaving it blank is allowed.
		activity.realName = activity.realNameEdit.getText().toString();
		activity.mobile = activity.mobileEdit.getText().toString();

		if (StringUtil.isNotEmpty(activity.mobile)) {
			if (!PhoneUtil.isMobile(activity.mobile)) {
				activity.mobileEdit.requestFocus();
				ToastUtil.show(activity.activity, "请输入正确的手机号码");
				return;
			}
		}

		// 都填写了的情况下开始注册
		activity.register();
	}
}
