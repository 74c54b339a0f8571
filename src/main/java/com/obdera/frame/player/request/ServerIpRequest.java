/*
 * Volley GET request for a server address, built like the IP list request but signed with the
 * platform source instead of a device id, and sending the timestamp as time. The response must
 * parse as JSON with code 1. The result joins serverIp and the msg field of a nested timeParam
 * JSON string with "#".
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

import org.json.JSONException;
import org.json.JSONObject;

public class ServerIpRequest extends StringRequest {
	public ServerIpRequest(Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, "", listener, errorListener);
	}

	@Override
	public String getUrl() {
		Map<String, String> params = new HashMap<String, String>();
		String ptime = DateUtil.format(new Date());
		params.put("time", ptime);
		String platformSource = "1";
		params.put("platformSource", platformSource);
		// The hash input is the platform source, then the timestamp, then a fixed key, in that
		// order.
		String pkey = platformSource + ptime + "YOUR_SERVER_IP_KEY";
		params.put("pkey", HashUtil.hash(pkey));
		String requestUrl = "http://api.service.example/analysisApi/getServerIP.shtm";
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

		int code = json.optInt("code");
		if (code != 1) {
			return Response.error(new VolleyError("获取单个IP失败"));
		}
		String serverIp = json.optString("serverIp");
		String msg = "";
		// timeParam is itself a JSON string; if it is missing or malformed, the exception is
		// logged and msg stays empty, and the request still succeeds.
		try {
			JSONObject jsonObject = new JSONObject(json.optString("timeParam"));
			msg = jsonObject.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For example, serverIp "a" and msg "b" give "a#b", and an empty msg gives "a#".
		String result = serverIp + "#" + msg;
		return Response.success(result,
				HttpHeaderParser.parseCacheHeaders(response));
	}
}
