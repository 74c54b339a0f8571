package com.obdera.chinaacc.news.phone.ui.player;

import com.obdera.frame.player.PlayerEventListener;

class PlayerStopCallback implements PlayerEventListener {
	final Player player;
	
	PlayerStopCallback(Player player) {
		this.player = player;
	}
	
	@Override
	public void onPlayerEvent() {
		player.showToolbar();
	}
}
