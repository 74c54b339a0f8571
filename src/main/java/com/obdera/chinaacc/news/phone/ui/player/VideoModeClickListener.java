/*
 * Switches to video mode on click, only when the player core is ready and the tools flag is clear.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.view.View;

class VideoModeClickListener implements View.OnClickListener {

	final Player player;

	VideoModeClickListener(Player player) {
		this.player = player;
	}

	@Override
	public void onClick(View view) {
		if (player.playerCore.isReady() && !player.showTools) {
			player.showVideoMode();
		}
	}
}
