/*
 * Click handler that shows the test-prep tab in the main activity and highlights its menu button.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

import com.obdera.chinaacc.news.phone.R;

class MainTestPrepTabListener implements View.OnClickListener{
		final MainActivity activity;

		MainTestPrepTabListener(MainActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onClick(View v) {
			
			// A tag with no matching tab leaves the current tab unchanged, while the backgrounds
			// below are still updated.
			activity.tabHost.setCurrentTabByTag("TS_TESTPREP");
			activity.testPrepTab.setBackgroundResource(R.drawable.menu_selected);
			activity.newsTab.setBackgroundResource(R.drawable.menu_normal);
			activity.coursesTab.setBackgroundResource(R.drawable.menu_normal);
			activity.guidanceTab.setBackgroundResource(R.drawable.menu_normal);
			activity.favoriteTab.setBackgroundResource(R.drawable.menu_normal);
		}
}
