package com.obdera.chinaacc.news.phone.ui.player;

import com.obdera.frame.player.paper.TimeListListener;

import java.util.List;

/** Receives data required to interact and navigate through the audio paper. */
class PaperDataCallback implements TimeListListener {


	final Player player;


	PaperDataCallback(Player player) {
		this.player = player;
	}


	@Override
	public void onTimeListReady(Object data) {
		// The data arrives untyped and is cast to a List, so any other type throws
		// ClassCastException. The returned count is discarded.
		player.playbackData.setItemsAndGetCount((List<?>) data);
	}


}
