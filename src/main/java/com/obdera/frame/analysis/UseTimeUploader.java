/*
 * Uploads the app's total use time to the analysis server. upload builds an "AUseTime" request
 * with the use-time listeners, fills time, pkey, deviceid, appkey and totaltime, and queues it.
 * The listeners, and any exception, call cancel, which nulls the context so later upload calls on
 * this instance return at once.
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
 * 使用时长上传器
 * 
 */
public class UseTimeUploader {

	private final String uploadPath = "/uploadUseTime.shtm";

	private Context context;

	public UseTimeUploader(Context context) {
		this.context = context;
	}

	/**
	 * 开始执行请求
	 */
	public void upload(String... params) {
		if (context == null || params == null) {
			return;
		}
		try {
			// 如果活动不存在则不上传
			if (context == null || !NetworkUtils.isNetworkAvailable(context)) {
				return;
			}
			String url = "http://manage.example/analysisApi" + uploadPath;
			s request = new s(url,
					new UseTimeSuccessListener(this),
					new UseTimeErrorListener(this));
			Map<String, String> requestParam = request.n();
			String time = DateUtil.format(new Date());
			String pkey = time + "PKEY_SALT_PLACEHOLDER";
			pkey = HashUtil.hash(pkey);
			requestParam.put("time", time);
			requestParam.put("pkey", pkey);
			requestParam.put("deviceid", PhoneUtil.getDeviceId(context));
			requestParam.put("appkey", PhoneUtil.getAppKey(context));
			// params[0] is required. An empty array throws here; the catch logs it and calls
			// cancel, so nothing is queued.
			requestParam.put("totaltime", params[0]);

			// 添加到队列中
			BaseApplication.getInstance().addToRequestQueue(request, "AUseTime");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("AUseTime", "提交使用时长失败" + e.toString());
			cancel();
		}
	}

	public void cancel() {
		BaseApplication.getInstance().cancelPendingRequests("AUseTime");
		context = null;
	}
}
