/*
 * Sends a registration form, signed from the user's details, on the application's shared request
 * queue and reports the outcome through a handler. The listeners made in register call back into
 * this object from new threads. A reply is parsed as XML into ContentValues with the keys code,
 * uid and sid, then sent as message 1. A request error or a null stream becomes empty message 8.
 */
package com.obdera.chinaacc.news.phone.data;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.android.volley.RequestQueue;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.s;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.PhoneUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class RegisterTask {

	private Context context;

	/**
	 * Package-private so the listener runnables in this package can send results through it from
	 * their own threads.
	 */
	Handler handler;

	private String registerUrl = "http://portal.example/interface/register.php";

	private String username;
	private String password;
	private String realName;
	private String mobile;

	public RegisterTask(Context context, Handler handler, String username,
			String password, String realName, String mobile) {
		this.context = context;
		this.handler = handler;
		this.username = username;
		this.password = password;
		this.realName = realName;
		this.mobile = mobile;
	}

	public void register() {
		RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
		s request = new s(
				registerUrl, new RegisterResponseListener(this),
				new RegisterErrorListener(this));
		try {
			Map<String, String> params = request.n();
			// pkey hashes username, the domain suffix, password, the member level and a fixed
			// secret, in that order. The domain and level literals must match the domain and
			// memberlevel parameters below, or the two will disagree. String.valueOf turns a null
			// username into the text null.
			String key = HashUtil.hash(new StringBuilder(String.valueOf(username)).append("@member.example").append(password).append("android").append("YOUR_PKEY_SECRET").toString());
			params.put("mid", PhoneUtil.getDeviceId(context));
			params.put("username", username);
			params.put("passwd", password);
			params.put("realname", realName);
			params.put("mobile", mobile);
			params.put("pkey", key);
			params.put("domain", "@member.example");
			params.put("memberlevel", "android");
			params.put("memberkey", "YOUR_MEMBER_KEY");
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		queue.add(request);
	}

	final void handleRegisterResponse(InputStream inStream) {

		if (inStream != null) {
			ContentValues cv = parseRegisterResult(inStream);
			// cv is null only when parsing fails before START_DOCUMENT, and in that case no
			// message is sent at all.
			if (cv != null) {
				Message msg = handler.obtainMessage(1, cv);
				handler.sendMessage(msg);
			}
		} else {
			handler.sendEmptyMessage(8);
		}
	}
	
	
	/**
	 * 返回码 code 用户uid ssouid 用户sid sid
	 */
	private ContentValues parseRegisterResult(InputStream inStream) {
		// The ssouid element is stored under the key uid, while code and sid keep their own names.
		// For example, code 1 and ssouid 42 give code=1 and uid=42. After an exception, the values
		// read so far are returned.
		XmlPullParser parser = Xml.newPullParser();
		ContentValues cv = null;
		int event = 0;
		try {
			parser.setInput(inStream, "UTF-8");
			event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					cv = new ContentValues();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("code")) {
						cv.put("code", parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("ssouid")) {
						cv.put("uid", parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("sid")) {
						cv.put("sid", parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}
}
