package com.obdera.chinaacc.news.phone.ui.player;

import android.view.MotionEvent;
import android.view.View;

/** Consume touch events or else the views behind the dialog will react to them. */
class ConsumeTouchListener implements View.OnTouchListener {


	final Player player;


	ConsumeTouchListener(Player player) {
		this.player = player;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true marks every touch as handled, so it never reaches the views underneath.
		return true;
	}
}
