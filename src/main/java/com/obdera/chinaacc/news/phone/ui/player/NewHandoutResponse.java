/*
 * Receives the new handout body as an InputStream and hands it to NewHandoutParser on a new
 * thread, so parsing stays off the thread Volley delivers on.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import com.android.volley.Response;

import java.io.InputStream;

class NewHandoutResponse implements Response.Listener<InputStream> {

	final HandoutLoader loader;

	NewHandoutResponse(HandoutLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onResponse(final InputStream stream) {
		new Thread(new NewHandoutParser(this, stream)).start();
	}
}
