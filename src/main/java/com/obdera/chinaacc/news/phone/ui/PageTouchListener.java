/*
 * Detects a tap on the page view and, on a tap, toggles both the title bar and the toolbar.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.MotionEvent;
import android.view.View;

class PageTouchListener implements View.OnTouchListener {
	
	final PageActivity activity;
	
	PageTouchListener(PageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// a tap without movement toggles the bars
		if (motionEvent.getAction() == MotionEvent.ACTION_UP&& motionEvent.getX() == activity.touchX && motionEvent.getY() == activity.touchY) {
			activity.toggleTitleBar();
			activity.toggleToolbar();
		} else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			// The down position is stored on the activity so the matching up event can compare
			// against it. A tap counts only when the up coordinates equal these exactly.
			activity.touchX = motionEvent.getX();
			activity.touchY = motionEvent.getY();
		}
		// Returning false leaves the event unconsumed, so the view still handles it itself.
		return false;
	}
}
