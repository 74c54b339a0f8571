/*
 * Applies a choice from the brightness dialog to the player window. It closes the dialog, sets the
 * window brightness, and shows the toolbar again.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.content.DialogInterface;
import android.view.WindowManager;

/** Listens for clicks on options in the Brightness menu. */
class BrightnessDialogListener implements DialogInterface.OnClickListener {


	final Player player;


	BrightnessDialogListener(Player player) {
		this.player = player;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		player.brightDialog.cancel();
		WindowManager.LayoutParams params = player.getWindow().getAttributes();
		// Option 0 sets half brightness (0.5) and option 1 sets full brightness (1.0). Any other
		// index leaves the brightness unchanged.
		switch (which) {
		case 0:
			params.screenBrightness = 0.5f;
			break;
		case 1:
			params.screenBrightness = 1.0f;
			break;
		}

		player.showToolbar();
		// The changed attributes take effect only once they are written back to the window.
		player.getWindow().setAttributes(params);
	}

}
