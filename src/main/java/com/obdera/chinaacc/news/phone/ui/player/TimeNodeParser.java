/*
 * Background job that parses the time-node XML into Player.paperItems through parseTimeNodes and
 * then sets Player.paperEnabled; a null stream leaves both untouched.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import java.io.InputStream;

class TimeNodeParser implements Runnable {

	final TimeNodeResponse response;

	private final InputStream stream;

	TimeNodeParser(TimeNodeResponse response, InputStream stream) {
		this.response = response;
		this.stream = stream;
	}

	@Override
	public void run() {
		if (stream != null) {
			response.loader.parseTimeNodes(stream);
			Player.paperEnabled = true;
		}
	}

}
