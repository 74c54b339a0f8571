/*
 * Moves playback back one item, or shows a toast when the first item is already current.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.view.View;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.lib.widget.ToastUtil;

/** Listens for touches of the Previous button in the toolbar. */
class PreviousClickListener implements View.OnClickListener {


	final Player player;


	PreviousClickListener(Player player) {
		this.player = player;
	}


	@Override
	public void onClick(View v) {
		if (player.playbackData.isFirst())
			ToastUtil.show(player.self, R.string.player_first_video);
		else {
			// movePrevious steps over a header entry. If switchItem then fails, moveNext undoes
			// the move.
			if (player.playbackData.movePrevious()) {
				if (!player.switchItem(0))
					player.playbackData.moveNext();
			}
		}
	}
}
