/*
 * Handles a pick in the item dialog by showing both toolbars and switching playback to the chosen
 * index, restoring the old index if the switch fails.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.content.DialogInterface;

class PlayerDialogConfirmListener implements DialogInterface.OnClickListener {

	final Player player;
	
	PlayerDialogConfirmListener(Player player) {
		this.player = player;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		player.toolbarShown = true;
		player. toolbarBottom.startAnimation(player.slideInBottom);
		player.toolbarTop.startAnimation(player.slideInTop);
		// 131072 is the code PlayerHandler treats as hide-toolbar, so removing it keeps the
		// toolbars just shown.
		player.handler.removeMessages(131072);
		int oldSelectedIndex = player.playbackData.getIndex();
		if (player.playbackData.seekTo(which)) {
			boolean selectResult = player.switchItem(0);
			if (!selectResult) {
				player.playbackData.seekTo(oldSelectedIndex);
				return;
			}
			// The dialog stays open when seekTo rejects the index or the switch fails.
			dialog.cancel();
		}
	}
}
