/*
 * Receives the accountant-list reply text, re-decodes it as UTF-8 and starts
 * AccountantParseRunnable on a new thread to parse and store it.
 */
package com.obdera.chinaacc.news.phone.data;

import com.android.volley.Response.Listener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

class AccountantResponseListener implements Listener<String> {
	final AccountantListLoader owner;
	AccountantResponseListener(AccountantListLoader owner){
		this.owner=owner;
	}

	@Override
	public void onResponse(String response) {
		String utf8Response="";
		try {
			// Each char is turned back into one ISO-8859-1 byte and those bytes are decoded as
			// UTF-8, so a Chinese character that was read as three Latin-1 chars becomes one char
			// again.
			utf8Response=new String(response.getBytes("ISO-8859-1"),"utf-8");
		} catch (UnsupportedEncodingException e) {
			utf8Response="";
			e.printStackTrace();
		}
		// Re-encoded with the platform default charset; if decoding failed the stream is empty,
		// not null.
		byte[] data=utf8Response.getBytes();
		final InputStream stream = new ByteArrayInputStream(data);
		
		new Thread(new AccountantParseRunnable(this,stream)).start();
	}
}
