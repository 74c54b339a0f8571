/*
 * Holds the player for PaperUI sync events but declares no methods of its own.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import com.obdera.frame.player.paper.PaperUI;

class PaperUIListener implements PaperUI.SyncPlayerListener {
	final Player player;
	
	PaperUIListener(Player player) {
		this.player = player;
	}
	
}
