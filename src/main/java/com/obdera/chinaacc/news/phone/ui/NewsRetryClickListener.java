package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

/**
 * Retry button of the title bar; like the other screens it opens settings rather than reloading.
 */
class NewsRetryClickListener implements View.OnClickListener{

	final NewsActivity activity; 
	NewsRetryClickListener(NewsActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.openSettings();
	}

}
