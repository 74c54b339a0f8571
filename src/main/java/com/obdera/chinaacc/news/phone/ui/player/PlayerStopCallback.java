package com.obdera.chinaacc.news.phone.ui.player;

import com.obdera.frame.player.PlayerEventCallback;

class PlayerStopCallback implements PlayerEventCallback {
	final Player player;
	
	PlayerStopCallback(Player player) {
		this.player = player;
	}
	
	@Override
	public void onPlayerEvent() {
		player.showToolbar();
	}
}
