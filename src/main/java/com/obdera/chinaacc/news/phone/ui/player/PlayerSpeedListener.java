/*
 * Once the core is prepared, applies the stored speed level, seeks to any saved position and shows
 * the pause button.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.frame.player.base.BaseAVPlayer;

class PlayerSpeedListener implements BaseAVPlayer.PreparedCallback {
	final Player player;
	
	PlayerSpeedListener(Player player) {
		this.player = player;
	}
	
	@Override
	public void onPrepared() {
		// Levels 1 to 4 give speeds 1, 1.2, 1.5 and 1.8; any other level leaves the speed
		// unchanged.
		switch (player.speedLevel) {
		case 1:
			player.playerCore.setPlaybackSpeed(1);
			break;
		case 2:
			player.playerCore.setPlaybackSpeed(1.2f);
			break;
		case 3:
			player.playerCore.setPlaybackSpeed(1.5f);
			break;
		case 4:
			player.playerCore.setPlaybackSpeed(1.8f);
			break;
		default:
			break;
		}
		int position = 0;
		// A saved position is used once and cleared, so the next prepare starts at 0.
		if (player.savedPosition > 0) {
			position = player.savedPosition;
			player.savedPosition = 0;
		}
		player.playerCore.onSeekTo(position);
		player.playButton.setBackgroundResource(R.drawable.pause_button);
		player.playerCore.getSurfaceView().invalidate();
	}
}
