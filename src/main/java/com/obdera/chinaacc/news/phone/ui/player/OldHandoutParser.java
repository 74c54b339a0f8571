/*
 * Background job started by OldHandoutResponse that turns the old handout stream into display HTML
 * through the loader's rewriteHtml.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import com.obdera.chinaacc.news.phone.config.AppConfig;
import com.obdera.lib.util.ParseUtil;

import java.io.InputStream;

/**
 * Stores the rewritten HTML as Player.paperContent and signals message 5, or message 6 when
 * there is no stream.
 */
class OldHandoutParser implements Runnable {

	final OldHandoutResponse response;

	private final InputStream stream;

	OldHandoutParser(OldHandoutResponse response, InputStream stream) {
		this.response = response;
		this.stream = stream;
	}

	@Override
	public void run() {
		if (stream != null) {
			// The page URL serves as the path and the site URL as the base, so relative images
			// resolve under siteUrl + pageUrl + /kcjzjy/.
			Player.paperContent = response.loader.rewriteHtml(ParseUtil.readString(stream),
					response.loader.pageUrl, AppConfig.siteUrl());
			response.loader.handler.sendEmptyMessageAtTime(
					5, 3000);
			Player.paperLoaded = true;
		} else {
			response.loader.handler.sendEmptyMessageAtTime(
					6, 3000);
		}
	}

}
