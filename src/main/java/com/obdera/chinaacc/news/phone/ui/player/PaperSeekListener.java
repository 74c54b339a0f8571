/*
 * Moves playback to the time found for a paper div: the value is multiplied by 1000, then given to
 * the player core and the seek bar.
 */
package com.obdera.chinaacc.news.phone.ui.player;

class PaperSeekListener implements Paper.OnSyncPlayerListener {

	final Player player;

	PaperSeekListener(Player player) {
		this.player = player;
	}

	@Override
	public void onSyncPlayer(String divId) {
		int time = player.findPaperTime(divId);
		time *= 1000;
		player.playerCore.onProgress(time);
		player.setSeekProgress(time);
	}

}
