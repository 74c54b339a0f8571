package com.obdera.chinaacc.news.phone.data;

import com.android.volley.Response.Listener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

class CwareResponseListener implements Listener<String> {
	final CwareFetcher owner;
	CwareResponseListener(CwareFetcher owner){
		this.owner=owner;
	}

	@Override
	public void onResponse(String response) {
		String response1="";
		try {
			response1=new String(response.getBytes("ISO-8859-1"),"utf-8");
		} catch (UnsupportedEncodingException e) {
			response1="";
			e.printStackTrace();
		}
		byte[] data=response1.getBytes();
		final InputStream stream = new ByteArrayInputStream(data);
		
		new Thread(new CwareParseRunnable(this,stream)).start();
	}
}
