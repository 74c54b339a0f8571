/*
 * Handles a successful login() reply on the delivery thread: it closes the dialog and parses the
 * body with parseLoginXml. When the code is "0", it stores the user name, uid and sid and sets the
 * login flag. MainActivity opens whatever the code, so a rejected login also proceeds, just
 * without a session.
 */
package com.obdera.chinaacc.news.phone.data;

import android.content.ContentValues;

import com.android.volley.Response.Listener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class LoginResponseListener implements Listener<String> {
	final LoginManager owner;
	LoginResponseListener(LoginManager owner){
		this.owner=owner;
	}

	@Override
	public void onResponse(String response) {
		owner.dismissProgress();
		// Here the body skips the ISO-8859-1 round trip: its default-charset bytes go straight to
		// parseLoginXml, which reads them as UTF-8.
		byte[] data=response.getBytes();
		InputStream stream = new ByteArrayInputStream(data);
		
		if (stream != null) {
			ContentValues values = owner.parseLoginXml(stream);
			if (values != null) {
				String code = (String) values.get("code");
				if ("0".equals(code)) {
					owner.application.setUserName(owner.username);
					owner.application.setUid((String) (values
							.get("uid")));
					owner.application.setSid((String) (values
							.get("sid")));
					owner.application.setLogin(true);
				}
			}
		}
		owner.openMainActivity();
	}
}
