/*
 * Runnable that runs the page's setContent() script function on host.paper by loading a
 * javascript: URL.
 */
package com.obdera.chinaacc.news.phone.ui.player;

class ContentLoadRunnable implements Runnable {

	final Paper.DemoJavaScriptInterface host;

	ContentLoadRunnable(Paper.DemoJavaScriptInterface host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.paper.loadUrl("javascript:setContent()");
	}
}
