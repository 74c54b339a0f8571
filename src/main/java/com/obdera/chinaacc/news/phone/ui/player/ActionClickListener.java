package com.obdera.chinaacc.news.phone.ui.player;

import android.view.View;

/** Listens for clicks on the Actions button. */
class ActionClickListener implements View.OnClickListener {


	final Player player;


	ActionClickListener(Player player) {
		this.player = player;
	}


	@Override
	public void onClick(View view) {
		// Opens the menu owned by the player; this listener keeps no state.
		player.showVideoMenu();
	}

}
