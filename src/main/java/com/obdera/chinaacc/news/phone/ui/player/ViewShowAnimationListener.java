/*
 * Makes the given view visible when the animation it listens to ends.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.view.View;
import android.view.animation.Animation;

/**
 * 动画结束后显示view
 */
public class ViewShowAnimationListener implements Animation.AnimationListener {

	private View view;

	public ViewShowAnimationListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The view is shown only at the end, not at start or on repeat.
		this.view.setVisibility(View.VISIBLE);
	}
}
