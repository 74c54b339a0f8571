/*
 * Reports the app's signature to the analysis server and acts on the reply. checkSign continues
 * only when ApiCache.isCacheValid(1, checkPath) returns true and the network is available. It then
 * queues a request tagged "ASign", whose inner listeners read the outer context field. On success
 * the update time is recorded. Code "0" with a download path shows a toast, opens that path and
 * restarts the app; code "1" only logs. Both listeners end by calling cancel, which nulls the
 * context.
 */
package com.obdera.frame.analysis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.s;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.AppRestarter;
import com.obdera.frame.cache.ApiCache;
import com.obdera.frame.logger.Logger;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetworkUtils;
import com.obdera.lib.util.PhoneUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.ToastUtil;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * 签名验证更新器
 * 
 */
public class SignChecker {

	private final String checkPath = "/checkSign.shtm";

	private Context context;

	public SignChecker(Context context) {
		this.context = context;
	}

	/**
	 * 开始执行请求
	 */
	public void checkSign(String... params) {
		if (!ApiCache.isCacheValid(1, checkPath)) {
			return;
		}
		try {
			// 如果活动不存在则不上传
			if (context == null || !NetworkUtils.isNetworkAvailable(context)) {
				return;
			}
			String sign = AppRestarter.getSign(context);
			SignSuccessListener signSuccessListener = new SignSuccessListener();
			SignErrorListener signErrorListener = new SignErrorListener();
			String url = "http://manage.example/analysisApi" + checkPath;
			s request = new s(url,
					signSuccessListener, signErrorListener);
			// Parameters are filled only when a sign string was obtained. With an empty sign the
			// request is still queued, without them.
			if (StringUtil.isNotEmpty(sign)) {

				String time = DateUtil.format(new Date());
				String appkey = PhoneUtil.getAppKey(context);
				// This pkey hashes appkey, sign and time followed by a fixed suffix, in that
				// order; reordering the parts gives a different hash.
				String pkey = appkey + sign + time + "PKEY_SALT_PLACEHOLDER";
				pkey = HashUtil.hash(pkey);
				Map<String, String> requestParam = request.n();
				requestParam.put("time", time);
				requestParam.put("pkey", pkey);
				requestParam.put("sign", sign);
				requestParam.put("appkey", appkey);
			}

			Logger.info("ASign", sign);
			// 添加到队列中
			BaseApplication.getInstance().addToRequestQueue(request, "ASign");

		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("ASign", "提交签名失败" + e.toString());
			// With context nulled, any later checkSign call returns at the context check.
			context = null;
		}
	}

	public void cancel() {
		BaseApplication.getInstance().cancelPendingRequests("ASign");
		context = null;
	}

	/**
	 * Inner, non-static class, so it can read context and checkPath and call the enclosing
	 * checker's cancel.
	 */
	class SignSuccessListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			// 如果上下文不存在则不解析
			if (context == null) {
				return;
			}
			// 记录更新时间
			ApiCache.recordUpdateTime(checkPath);
			if (StringUtil.isNotEmpty(response)) {
				String code;
				try {
					JSONObject object = new JSONObject(response);
					code = object.getString("code");
					// 需要下载
					if ("0".equals(code)) {
						String downloadpath = object.getString("downloadpath");
						ToastUtil.show(context.getApplicationContext(), "请使用官方客户端！");
						if (StringUtil.isNotEmpty(downloadpath)) {
							Intent mIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(downloadpath));
							// NEW_TASK is required when starting an activity from a Context that
							// may not be an Activity.
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(mIntent);
							AppRestarter.restart(context);
						} else {
							Logger.debug("ASign", "apk下载路径错误");
						}
					} else if ("1".equals(code)) {
						Logger.info("ASign", "验签通过");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.info("ASign", e.toString());
				}
			}
			// Runs on every path that reaches here, including parse failures, so the checker drops
			// its context after one response.
			cancel();
		}
	}

	class SignErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			Logger.debug("ASign", error.toString());
			cancel();
		}
	}
}
