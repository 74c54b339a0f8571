/*
 * Animation listener that, when the animation ends, clears it from the view and makes the view
 * INVISIBLE, which keeps its layout space, unlike GONE; start and repeat events are ignored.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.view.View;
import android.view.animation.Animation;

public class HideOnAnimationEnd implements Animation.AnimationListener {

	private View view;

	public HideOnAnimationEnd(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.clearAnimation();
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
