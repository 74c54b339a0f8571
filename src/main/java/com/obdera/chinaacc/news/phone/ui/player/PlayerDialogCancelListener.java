/*
 * Dialog button handler that cancels the player's video dialog, whichever button was pressed.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.content.DialogInterface;

class PlayerDialogCancelListener implements DialogInterface.OnClickListener {

	final Player player;
	
	PlayerDialogCancelListener(Player player) {
		this.player = player;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		player.videoDialog.cancel();
	}
}
