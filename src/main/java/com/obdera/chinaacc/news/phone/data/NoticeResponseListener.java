/*
 * Volley success callback for NoticeLoader. It turns the response string into a byte stream and
 * hands it, with this listener, to a StreamRunnable on a new thread.
 */
package com.obdera.chinaacc.news.phone.data;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class NoticeResponseListener implements com.android.volley.Response.Listener<String> {

	final NoticeLoader loader;

	NoticeResponseListener(NoticeLoader loader) {
		this.loader = loader;
	}

	/**
	 * 启动线程，处理数据流
	 */
	@Override
	public void onResponse(String response) {
		byte[] bytes = response.getBytes();
		final InputStream inputStream = new ByteArrayInputStream(bytes);
		new Thread(new StreamRunnable(this,inputStream)).start();
	}
	
}
