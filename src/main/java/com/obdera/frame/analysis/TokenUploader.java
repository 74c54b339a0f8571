/*
 * Uploads the device token, prefixed by the app key, to the analysis server, with an optional user
 * id. upload builds and queues an "AToken" request with the token listeners. Both listeners, and
 * any exception in upload, call cancel. cancel nulls the context, so the instance then ignores
 * later upload calls.
 */
package com.obdera.frame.analysis;

import android.content.Context;

import com.android.volley.toolbox.s;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.logger.Logger;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetworkUtils;
import com.obdera.lib.util.PhoneUtil;

import java.util.Date;
import java.util.Map;

/**
 * Token信息更新器
 * 
 */
public class TokenUploader {

	private final String uploadPath = "/uploadToken.shtm";

	private Context context;

	public TokenUploader(Context context) {
		this.context = context;
	}

	/**
	 * 开始执行请求
	 */
	public void upload(String... param) {
		try {
			if (param == null || context == null) {
				return;
			}
			if (!NetworkUtils.isNetworkAvailable(context)) {
				return;
			}
			String url = "http://manage.example/analysisApi" + uploadPath;
			s request = new s(url,
					new TokenSuccessListener(this),
					new TokenErrorListener(this));
			Map<String, String> requestParam = request.n();
			String time = DateUtil.format(new Date());
			String appkey = PhoneUtil.getAppKey(context);
			String tokenSuffix = PhoneUtil.getDeviceToken(context);
			String pkey = time + "PKEY_SALT_PLACEHOLDER";
			pkey = HashUtil.hash(pkey);
			requestParam.put("time", time);
			requestParam.put("pkey", pkey);
			// 平台标示码
			requestParam.put("platform", "1");
			requestParam.put("appkey", appkey);
			// param[0] is the user id when given. An empty array sends no userid.
			if (param.length > 0) {
				requestParam.put("userid", param[0]);
			}
			// For example, appkey "k1" and device token "abc" give the token "k1_abc".
			tokenSuffix = appkey + "_" + tokenSuffix;
			requestParam.put("token", tokenSuffix);
			// 添加到队列中
			BaseApplication.getInstance().addToRequestQueue(request, "AToken");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("AToken", "提交Token失败" + e.toString());
			cancel();
		}
	}

	public void cancel() {
		BaseApplication.getInstance().cancelPendingRequests("AToken");
		context = null;
	}
}
