package com.obdera.chinaacc.news.phone.ui.player;

import android.view.View;

/** Listens for touches of the Options button in the toolbar. */
class OptionClickListener implements View.OnClickListener {


	final Player player;


	OptionClickListener(Player player) {
		this.player = player;
	}


	@Override
	public void onClick(View view) {
		// The Options button opens the brightness menu.
		player.showBrightMenu();
	}
}
