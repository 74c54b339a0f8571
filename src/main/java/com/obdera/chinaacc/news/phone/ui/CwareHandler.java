package com.obdera.chinaacc.news.phone.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obdera.chinaacc.news.phone.model.CwareItem;

import java.util.List;
import java.util.Map;

/**
 * Message 3 carries the VideoListTask reply map with the video list; the progress bar is hidden
 * for every message, including failures.
 */
class CwareHandler extends Handler {

	CwareHandler(CwareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			activity.videos = (List<CwareItem>) ((Map) msg.obj).get("videos");
			activity.setupAdapter();
			break;
		}
		activity.progressBar.setVisibility(View.GONE);
		super.handleMessage(msg);
	}

	final CwareActivity activity;
}
