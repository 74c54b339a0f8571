/*
 * Click handler that asks the guidance activity to open its settings screen on any click.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class GuidanceActionClickListener implements View.OnClickListener {
			final GuidanceActivity activity;
			GuidanceActionClickListener(GuidanceActivity activity) {
				this.activity = activity;
			}
		@Override
		public void onClick(View v) {
			activity.openSettings();
		}
}
