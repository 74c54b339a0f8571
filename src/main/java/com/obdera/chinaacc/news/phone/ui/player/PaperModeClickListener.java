/*
 * Switches to paper mode on click, but only when the player core is ready and the tools flag is
 * set.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.view.View;

class PaperModeClickListener implements View.OnClickListener {

	final Player player;

	PaperModeClickListener(Player player) {
		this.player = player;
	}

	@Override
	public void onClick(View view) {
		if (player.playerCore.isReady() && player.showTools) {
			player.showPaperMode();

		}
	}
}
