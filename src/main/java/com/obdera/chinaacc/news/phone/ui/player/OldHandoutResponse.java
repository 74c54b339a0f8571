/*
 * Receives the old handout text, re-decodes it as UTF-8 and hands it to OldHandoutParser on a new
 * thread.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import com.android.volley.Response;
import com.obdera.frame.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

class OldHandoutResponse implements Response.Listener<String> {

	final HandoutLoader loader;

	OldHandoutResponse(HandoutLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onResponse(final String response) {
		Logger.info("Player", "请求旧讲义成功并显示");
		String content = "";
		try {
			// Encoding the text back to ISO-8859-1 restores the raw response bytes, which are then
			// read as UTF-8; Volley decodes as ISO-8859-1 when the response names no charset.
			content = new String(response.getBytes("ISO-8859-1"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			loader.handler.sendEmptyMessageAtTime(6,
					3000);
		}
		// getBytes() uses the platform default charset, UTF-8 on Android.
		byte[] xmlinfo = content.getBytes();
		final InputStream stream = new ByteArrayInputStream(xmlinfo);
		new Thread(new OldHandoutParser(this,stream)).start();
	}

}
