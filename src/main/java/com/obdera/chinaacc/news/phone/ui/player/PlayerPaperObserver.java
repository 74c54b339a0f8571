package com.obdera.chinaacc.news.phone.ui.player;

import com.obdera.frame.player.paper.PaperObserver;

/** Paper observer registered by the player; it adds no callbacks of its own. */
class PlayerPaperObserver implements PaperObserver {


	/**
	 * The player this observer was registered for.
	 */
	final Player player;


	/**
	 * The player is stored only; no method here reads it.
	 */
	PlayerPaperObserver(Player player) {
		this.player = player;
	}

}
