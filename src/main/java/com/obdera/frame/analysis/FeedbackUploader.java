/*
 * Sends user feedback text, with an optional email, to the analysis server. upload builds a
 * request with FeedbackSuccessListener and FeedbackErrorListener, fills its parameters with a
 * time-based pkey and device and app fields, shows a progress dialog and queues the request under
 * the "AFeedback" tag. Either listener later calls dismissProgress, and the success path also
 * finishes the activity. The listeners read the activity field directly.
 */
package com.obdera.frame.analysis;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.toolbox.s;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.logger.Logger;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetworkUtils;
import com.obdera.lib.util.PhoneUtil;
import com.obdera.lib.widget.DialogUtil;
import com.obdera.Resources.StringResources;

import java.util.Date;
import java.util.Map;

/**
 * 用户反馈提交
 */
public class FeedbackUploader {

	private final String uploadPath = "/uploadFeedback.shtm";

	/**
	 * Package-private so the listeners can reach it for toasts, strings and finishing.
	 */
	Activity activity;

	public FeedbackUploader(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 隐藏进度条
	 */
	public void dismissProgress() {
		// If showProgress returned early, for example because the activity was finishing, no
		// dialog exists and there is nothing to cancel.
		if (null == activity || null == progressDialog) {
			return;
		}
		progressDialog.cancel();
	}

	private ProgressDialog progressDialog;

	private void showProgress(String msg) {
		if (null == activity || activity.isFinishing()) {
			return;
		}
		progressDialog = DialogUtil.createProgressDialog(activity, msg);
		progressDialog.show();
	}

	/**
	 * 请求上传
	 */
	public void upload(String... strs) {
		// strs[0] is the feedback content and is required. strs[1], if present, is the email.
		// Later items are ignored.
		if (strs == null || strs.length == 0) {
			return;
		}
		try {
			// 如果活动不存在则不上传
			if (null == activity || !NetworkUtils.isNetworkAvailable(activity)) {
				return;
			}
			String url = "http://manage.example/analysisApi" + uploadPath;
			s request = new s(url,
					new FeedbackSuccessListener(this),
					new FeedbackErrorListener(this));
			Map<String, String> params = request.n();
			String time = DateUtil.format(new Date());
			// pkey is the hash of the formatted time followed by a fixed suffix. The same time
			// string is sent beside it unchanged, so both must come from the one DateUtil.format
			// call.
			String pkey = time + "PKEY_SALT_PLACEHOLDER";
			pkey = HashUtil.hash(pkey);
			params.put("time", time);
			params.put("pkey", pkey);
			params.put("deviceid", PhoneUtil.getDeviceId(activity));
			params.put("appkey", PhoneUtil.getAppKey(activity));
			params.put("version", PhoneUtil.getAppVersion(activity));
			params.put("content", strs[0]);
			if (strs.length > 1) {
				// 有邮箱
				params.put("email", strs[1]);
			}
			// The dialog is shown before the request is queued, so it exists by the time either
			// listener calls dismissProgress.
			showProgress(activity
					.getString(StringResources.global_uploading));
			// 添加到队列中
			BaseApplication.getInstance().addToRequestQueue(request, "AFeedback");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("AFeedback", e.toString());
		}
	}

}
