package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

/**
 * Opens the settings screen through the activity.
 */
class FavoriteRefreshClickListener implements android.view.View.OnClickListener {

	FavoriteRefreshClickListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openSettings();
	}

	final FavoriteActivity activity;
}
