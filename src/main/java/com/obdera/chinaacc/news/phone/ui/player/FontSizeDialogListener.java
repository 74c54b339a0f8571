/*
 * Sets the text size of the player's web view from the font dialog choice, closing the dialog
 * first.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.content.DialogInterface;
import android.webkit.WebSettings;

/** Listens for clicks on options in the Font menu. */
class FontSizeDialogListener implements DialogInterface.OnClickListener {


	final Player player;


	FontSizeDialogListener(Player player) {
		this.player = player;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		player.fontDialog.cancel();
		WebSettings settings = player.paper.getSettings();
		// Option 0 makes the text larger, 1 sets it to normal and 2 makes it smaller. Any other
		// index only closes the dialog.
		switch (which) {
		case 0:
			settings.setTextSize(WebSettings.TextSize.LARGER);
			break;

		case 1:
			settings.setTextSize(WebSettings.TextSize.NORMAL);
			break;

		case 2:
			settings.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		}

	}
}
