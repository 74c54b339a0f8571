package com.obdera.chinaacc.news.phone.ui.player;

import android.view.View;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.lib.widget.ToastUtil;

/** Listens for touches of the Font button in the toolbar. */
class FontClickListener implements View.OnClickListener  {


	final Player player;


	FontClickListener(Player player) {
		this.player = player;
	}


	@Override
	public void onClick(View v) {
		// In audio mode the font menu is not offered, and a tip toast is shown instead.
		if(player.contentType != 0) {
			ToastUtil.show(player, R.string.player_tip_font);
			
		} else 
			player.showFontMenu();
	}
}
