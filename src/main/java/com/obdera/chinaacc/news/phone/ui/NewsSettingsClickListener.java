package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

/**
 * Settings button of the title bar; like the other screens it opens the settings screen.
 */
class NewsSettingsClickListener implements View.OnClickListener{

	final NewsActivity activity; 
	NewsSettingsClickListener(NewsActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// The activity decides how settings open. This listener only forwards the click.
		activity.openSettings();
	}

}
