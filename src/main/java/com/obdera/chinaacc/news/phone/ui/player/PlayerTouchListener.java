/*
 * Shows the player toolbar each time a finger lifts from the player view.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.view.MotionEvent;
import android.view.View;

/**
 * 播放器主界面触屏操作
 */
class PlayerTouchListener implements View.OnTouchListener {

	final Player player;

	PlayerTouchListener(Player player) {
		this.player = player;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			player.showToolbar();
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own handling still runs.
		return false;
	}

}
