/*
 * Finishes the favorites activity given at construction whenever the attached view is clicked.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class FavoriteCloseClickListener implements android.view.View.OnClickListener {

	FavoriteCloseClickListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

	final FavoriteActivity activity;
}
