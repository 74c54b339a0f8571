/*
 * Wraps the time-node response text in a byte stream and parses it on a new thread; getBytes()
 * uses the platform default charset, which is UTF-8 on Android, as parseTimeNodes expects.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import com.android.volley.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class TimeNodeResponse implements Response.Listener<String> {

	final HandoutLoader loader;

	TimeNodeResponse(HandoutLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onResponse(final String response) {
		byte[] xmlinfo = response.getBytes();
		final InputStream stream = new ByteArrayInputStream(xmlinfo);
		new Thread(new TimeNodeParser(this, stream)).start();
	}

}
