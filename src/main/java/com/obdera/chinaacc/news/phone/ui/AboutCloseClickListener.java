/*
 * Click handler for the about screen that closes it by finishing AboutActivity when the bound view
 * is tapped.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class AboutCloseClickListener implements View.OnClickListener {

	final AboutActivity activity;

	AboutCloseClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
