package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

/**
 * Retry button that asks the news screen to load again.
 */
class NewsRetryClickListener implements View.OnClickListener{

	final NewsActivity activity; 
	NewsRetryClickListener(NewsActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.reload();
	}

}
