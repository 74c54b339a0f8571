/*
 * Title-bar login button for the news screen. An empty uid means no user is signed in, so the
 * login screen opens. Otherwise the uid is printed to standard output and the logout screen opens.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.Intent;
import android.view.View;

class NewsLoginClickListener implements View.OnClickListener {
	
	final NewsActivity activity;
	
	NewsLoginClickListener(NewsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
	    
	    if (activity.application.getUid().equals("")) {
		activity.startActivity(new Intent(
			activity.activity, LoginActivity.class));
	    } else {
		System.out.println(activity.application.getUid());
		activity.startActivity(new Intent(
			activity.activity, LoginOutActivity.class));
	    }
	    
	}
}
