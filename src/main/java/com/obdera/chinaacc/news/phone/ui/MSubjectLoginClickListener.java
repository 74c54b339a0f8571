/*
 * Click handler that sends a logged-out user, marked by an empty uid, to the login screen and
 * everyone else to the logout screen.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.Intent;
import android.view.View;

class MSubjectLoginClickListener implements View.OnClickListener {
				final  MSubjectActivity activity;
					MSubjectLoginClickListener(MSubjectActivity activity) {
						this.activity = activity;
					}
                  
					@Override
					public void onClick(View v) {
						if (activity.application.getUid().equals("")) {
							activity.startActivity(new Intent(activity.activity, LoginActivity.class));
						} else {
							// Prints the current uid to standard output before opening the logout
							// screen.
							System.out.println(activity.application.getUid());
							activity.startActivity(new Intent(activity.activity, LoginOutActivity.class));
						}
					}
	}
