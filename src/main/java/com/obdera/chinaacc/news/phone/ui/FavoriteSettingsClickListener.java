/*
 * Delegates a click to the favorites activity's openSettings method and does nothing else itself.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class FavoriteSettingsClickListener implements android.view.View.OnClickListener {

	FavoriteSettingsClickListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openSettings();
	}

	final FavoriteActivity activity;
}
