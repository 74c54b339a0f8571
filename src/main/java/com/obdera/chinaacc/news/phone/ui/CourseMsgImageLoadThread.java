/*
 * Background thread that downloads each teacher picture into the activity's shared image cache,
 * keyed by its URL, then sends message 2 so the handler can show the current teacher's picture.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.graphics.drawable.BitmapDrawable;

import com.obdera.chinaacc.news.phone.model.Resource;
import com.obdera.chinaacc.news.phone.data.ImageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

class CourseMsgImageLoadThread extends Thread {

	CourseMsgImageLoadThread(CourseMsgActivity activity, ArrayList<Resource> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void run() {
		for(int i=0; i<items.size(); i++) {
			try {
				BitmapDrawable bm = ImageUtil.loadBitmap(new URL(items.get(i).getPic()));
				CourseMsgActivity.imageCache.put(items.get(i).getPic(), bm);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		// tells the handler that the pictures are cached
		activity.handler.sendEmptyMessage(2);
	}

	final CourseMsgActivity activity;
	private final ArrayList<Resource> items;
}
