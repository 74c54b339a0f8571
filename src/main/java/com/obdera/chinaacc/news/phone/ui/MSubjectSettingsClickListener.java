/*
 * Click handler that asks the subject activity to open its settings screen on any click.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class MSubjectSettingsClickListener implements View.OnClickListener {
		final  MSubjectActivity activity;
					MSubjectSettingsClickListener(MSubjectActivity activity) {
						this.activity = activity;
					}
		@Override
		public void onClick(View v) {
			activity.openSettings();
		}
}
