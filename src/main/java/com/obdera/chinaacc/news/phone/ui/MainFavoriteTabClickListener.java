/*
 * Switches the main tab host to the favorites tab and repaints the five tab buttons so that only
 * the favorites tab has the selected background.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

import com.obdera.chinaacc.news.phone.R;

class MainFavoriteTabClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	MainFavoriteTabClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.tabHost.setCurrentTabByTag("TS_FAVORITE");
		// Every other tab is reset to the normal drawable, so exactly one tab looks selected after
		// the switch.
		activity.newsTab.setBackgroundResource(R.drawable.menu_normal);
		activity.coursesTab.setBackgroundResource(R.drawable.menu_normal);
		activity.testPrepTab.setBackgroundResource(R.drawable.menu_normal);
		activity.guidanceTab.setBackgroundResource(R.drawable.menu_normal);
		activity.favoriteTab.setBackgroundResource(R.drawable.menu_selected);
	}

}
