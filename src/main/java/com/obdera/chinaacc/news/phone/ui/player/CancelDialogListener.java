/*
 * Closes the player's font size dialog when one of its buttons is pressed, and does nothing else.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.content.DialogInterface;

/** Dismisses the font size dialog. */
class CancelDialogListener implements DialogInterface.OnClickListener {

	final Player player;


	CancelDialogListener(Player player) {
		this.player = player;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button index is ignored.
		player.fontDialog.cancel();
	}
}
