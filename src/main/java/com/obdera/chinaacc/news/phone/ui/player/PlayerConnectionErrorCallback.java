/*
 * Reports a playback error as a connection-error toast on the player screen and returns false.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.frame.player.base.BaseAVPlayer;
import com.obdera.lib.widget.ToastUtil;

class PlayerConnectionErrorCallback implements BaseAVPlayer.ErrorCallback {
	final Player player;

	PlayerConnectionErrorCallback(Player player) {
		this.player = player;
	}

	@Override
	public boolean onPlayError() {
		ToastUtil.show(player, R.string.player_error_connection);
		// VideoPlayUI ignores this result at each call shown.
		return false;
	}
}
