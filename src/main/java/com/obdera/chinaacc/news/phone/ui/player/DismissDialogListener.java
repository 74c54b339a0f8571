/*
 * Closes the player's brightness dialog when one of its buttons is pressed. The screen brightness
 * is left as it is.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.content.DialogInterface;

/** Dismisses the brightness dialog. */
class DismissDialogListener implements DialogInterface.OnClickListener {


	final Player player;


	DismissDialogListener(Player player) {
		this.player = player;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button index closes it.
		player.brightDialog.cancel();
	}
}
