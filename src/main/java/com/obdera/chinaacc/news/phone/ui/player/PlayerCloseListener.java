/*
 * Stops any playback and then finishes the player activity when the close button is clicked.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.view.View;

/** Listens for clicks on the close button. */
class PlayerCloseListener implements View.OnClickListener {


	final Player player;


	PlayerCloseListener(Player player) {
		this.player = player;
	}


	@Override
	public void onClick(View v) {
		// The core can be null, so it is checked before stopping.
		if (player.playerCore != null)
			player.playerCore.stopPlayback();
		player.finish();
	}
}
