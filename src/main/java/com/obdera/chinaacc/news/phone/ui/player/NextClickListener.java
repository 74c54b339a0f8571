package com.obdera.chinaacc.news.phone.ui.player;

import android.view.View;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.lib.widget.ToastUtil;

class NextClickListener implements View.OnClickListener {

	final Player player;

	NextClickListener(Player player) {
		this.player = player;
	}

	@Override
	public void onClick(View v) {
		if (player.playbackData.isLast()) {
			ToastUtil.show(player.self, R.string.player_last_video);
			return;
		}
		// The last video only shows a toast. Otherwise this behaves like auto-advance: on switch
		// failure the data source steps back.
		if (player.playbackData.moveNext()) {
			// Every manual switch passes 0. The step back keeps the data source and the player on
			// the same item.
			boolean nextResult = player.switchItem(0);
			if (!nextResult) {
				player.playbackData.movePrevious();
			}
		}
	}
}
