package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class MSubjectRefreshClickListener implements View.OnClickListener {
		final  MSubjectActivity activity;
					MSubjectRefreshClickListener(MSubjectActivity activity) {
						this.activity = activity;
					}
		@Override
		public void onClick(View v) {
			activity.openSettings();
		}
}
