/*
 * Handles the outcome of a registration request on the UI thread. For message 1, the code string
 * inside the ContentValues payload decides the toast. Message 8 is a request failure. Both cases
 * hide the progress indicator first.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.lib.widget.ToastUtil;

class RegisterResultHandler extends Handler {

	final RegisterActivity activity;
	
	RegisterResultHandler(RegisterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {

		switch (message.what) {

		case 1:
			activity.hideProgress();
			ContentValues values = (ContentValues) message.obj;
			String result = (String) values.get("code");

			// Code 0 is success. The entered account and password go back to the caller as extras
			// with result code 0, and then the screen closes.
			if ("0".equals(result)) {
				ToastUtil.show(activity.activity, R.string.register_success);
				Intent intent = new Intent();
				intent.putExtra("username", activity.account);
				intent.putExtra("password", activity.password);
				activity.setResult(0, intent);
				activity.finish();
			} else if ("-1".equals(result)) {
				ToastUtil.show(activity.activity, R.string.login_error_auth);
			} else if ("-2".equals(result)) {
				ToastUtil.show(activity.activity, R.string.register_error_word);
			}
			break;

		case 8:
			activity.hideProgress();
			ToastUtil.show(activity.activity, R.string.register_error);
			break;
		}
		super.handleMessage(message);
	}
}
