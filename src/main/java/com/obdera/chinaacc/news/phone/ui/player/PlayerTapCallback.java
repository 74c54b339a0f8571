/*
 * Shows the player toolbar whenever the player raises its event callback.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import com.obdera.frame.player.PlayerEventCallback;

class PlayerTapCallback implements PlayerEventCallback {
	final Player player;
	
	PlayerTapCallback(Player player) {
		this.player = player;
	}
	
	@Override
	public void onPlayerEvent() {
		player.showToolbar();
	}
}
