/*
 * Click handler that opens the login screen when no user id is stored and the logout screen
 * otherwise.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.Intent;
import android.view.View;

class GuidanceLoginClickListener implements View.OnClickListener {
			final GuidanceActivity activity;
			GuidanceLoginClickListener(GuidanceActivity activity) {
				this.activity = activity;
			}
		@Override
		public void onClick(View v) {
			// An empty uid marks a logged-out user; in the other branch the uid is printed to
			// standard output first.
			if (activity.application.getUid().equals("")) {
				activity.startActivity(new Intent(activity.activity, LoginActivity.class));
			} else {
				System.out.println(activity.application.getUid());
				activity.startActivity(new Intent(activity.activity, LoginOutActivity.class));
			}
		}
}
