/*
 * Volley GET request whose URL is built when Volley asks for it in getUrl, so each attempt carries
 * a fresh timestamp. The query holds the device id, the timestamp, a platform source of "1" and a
 * hash of device id, timestamp and a fixed key. The body is decoded with the charset from the
 * response headers and parsed as JSON, and the request succeeds with the ip field only when code
 * is 1.
 */
package com.obdera.frame.player.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IpListRequest extends StringRequest {

	private String deviceId;

	public IpListRequest(String deviceId, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// The empty URL given to the superclass is replaced, because Volley reads the address
		// through the overridden getUrl.
		super(Method.GET, "", listener, errorListener);
		this.deviceId = deviceId;
	}

	@Override
	public String getUrl() {
		Map<String, String> params = new HashMap<String, String>();
		String ptime = DateUtil.format(new Date());
		params.put("ptime", ptime);
		params.put("deviceID", deviceId);
		String platformSource = "1";
		params.put("platformSource", platformSource);
		String pkey = deviceId + ptime + "YOUR_IP_LIST_KEY";
		params.put("pkey", HashUtil.hash(pkey));
		// 请求的URL
		String requestUrl = "http://api.service.example/analysisApi"
				+ "/getiplist.shtm";
		return StringUtil.buildUrl(requestUrl, params);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {

		String string;
		try {
			string = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			string = new String(response.data);
		}
		JSONObject json;
		try {
			json = new JSONObject(string);
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new VolleyError());
		}

		// optInt gives 0 when code is missing or not numeric, so such a body counts as failure.
		int code = json.optInt("code");
		if (code != 1) {
			return Response.error(new VolleyError("获取IP列表失败"));
		}
		String serverIp = json.optString("ip");
		return Response.success(serverIp,
				HttpHeaderParser.parseCacheHeaders(response));
	}

}
