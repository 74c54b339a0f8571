/*
 * Uploads a JSON snapshot of device and app-run details to the analysis server. upload builds the
 * request with the phone-info listeners, takes the JSON from collectPhoneInfo, adds time, pkey and
 * appkey, and queues it under "APhoneInfo". cancel is called by both listeners and on any
 * exception in upload. It drops requests with that tag and nulls the context. After that, later
 * upload calls on the same instance return at the context check.
 */
package com.obdera.frame.analysis;

import android.content.Context;

import com.android.volley.toolbox.s;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.BaseConfig;
import com.obdera.frame.logger.Logger;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetworkUtils;
import com.obdera.lib.util.PhoneUtil;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机信息上传器
 *
 */
public class PhoneInfoUploader {

	private final String uploadPath = "/uploadBaseInfo.shtm";

	private Context context;

	public PhoneInfoUploader(Context context) {
		this.context = context;
	}

	/**
	 * 开始执行请求
	 */
	public void upload(String... params) {
		// params must be non-null. A null context, as left by cancel, also stops the upload.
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
					new PhoneInfoSuccessListener(this),
					new PhoneInfoErrorListener(this));
			// If building the JSON throws, collectPhoneInfo returns an empty string, and that
			// becomes the content parameter.
			String content = collectPhoneInfo();
			Map<String, String> requestParam = request.n();
			String time = DateUtil.format(new Date());
			String appkey = PhoneUtil.getAppKey(context);
			String pkey = time + "PKEY_SALT_PLACEHOLDER";
			pkey = HashUtil.hash(pkey);
			requestParam.put("time", time);
			requestParam.put("pkey", pkey);
			requestParam.put("appkey", appkey);
			requestParam.put("content", content);
			Logger.info("APhoneInfo", content);
			// 添加到队列中
			BaseApplication.getInstance().addToRequestQueue(request, "APhoneInfo");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("APhoneInfo", "提交手机信息失败" + e.toString());
			cancel();
		}
	}

	/**
	 * 收集手机信息
	 */
	private String collectPhoneInfo() {
		// Builds {"phone":{deviceid, platform, version, brand, resolution}, "apprun":{network,
		// runtime, operatorer, appversion}}. runtime is the current time, formatted the same way
		// as the request's time field.
		String deviceid = PhoneUtil.getDeviceId(context);// 设备号
		String version = PhoneUtil.getOsVersion(context);// 操作系统版本号
		String brand = PhoneUtil.getBrand(context);// 手机品牌
		String resolution = PhoneUtil.getResolution(context);// 手机分辨率
		String network = PhoneUtil.getNetworkType(context);// 网络情况
		String runtime = DateUtil.format(new Date());
		String operatorer = PhoneUtil.getOperator(context);
		String appversion = PhoneUtil.getAppVersion(context);

		String content = "";
		JSONObject object = new JSONObject();
		try {
			JSONObject phoneinfoArray = new JSONObject();
			phoneinfoArray.put("deviceid", deviceid);
			// 平台标示码
			if (BaseConfig.getInstance().getProperties() != null) {
				phoneinfoArray.put("platform", "1");
			}
			phoneinfoArray.put("version", version);
			phoneinfoArray.put("brand", brand);
			phoneinfoArray.put("resolution", resolution);
			object.put("phone", phoneinfoArray);
			JSONObject appruninfoArray = new JSONObject();
			appruninfoArray.put("network", network);
			appruninfoArray.put("runtime", runtime);
			appruninfoArray.put("operatorer", operatorer);
			appruninfoArray.put("appversion", appversion);
			object.put("apprun", appruninfoArray);
			content = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("APhoneInfo", e.toString());
		}
		return content;
	}

	/**
	 * Removes queued or running requests tagged "APhoneInfo" and nulls context. Because upload
	 * checks context first, the instance stays inert afterwards.
	 */
	public void cancel() {
		BaseApplication.getInstance().cancelPendingRequests("APhoneInfo");
		context = null;
	}
}
