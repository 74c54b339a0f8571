/*
 * When the core is ready, calls showPlayState if it is playing; otherwise calls showPauseState and
 * posts the toolbar-hide message after 10000 ms.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.view.View;

class PlayerPlayPauseClickListener implements View.OnClickListener {

	final Player player;

	PlayerPlayPauseClickListener(Player player) {
		this.player = player;
	}

	@Override
	public void onClick(View v) {
		if (player.playerCore.isReady()) {
			if (player.playerCore.isPlaying()) {
				player.showPlayState();
			} else {
				player.showPauseState();
				player.handler.sendEmptyMessageDelayed(131072,
						10000);
			}
		}
	}
}
