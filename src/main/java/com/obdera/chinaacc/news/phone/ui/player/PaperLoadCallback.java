/*
 * Once a paper is saved to cache, shows its converted text, then has the paper controller load
 * paper data for the current courseware and video key.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import com.obdera.frame.player.paper.PaperSavedListener;
import com.obdera.lib.text.TextConverter;

class PaperLoadCallback implements PaperSavedListener {

	final Player player;

	PaperLoadCallback(Player player) {
		this.player = player;
	}

	@Override
	public void onPaperSaved(String cachePath) {
		player.paperUI.shwoPaper(TextConverter.convert(cachePath));
		player.paperController.loadPaperData(player.coursewareUrl, player.playbackData.getVideoKey());
	}

}
