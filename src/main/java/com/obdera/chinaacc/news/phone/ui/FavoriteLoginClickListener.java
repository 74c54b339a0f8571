/*
 * Sends the user to the login screen when the application's user name is empty, otherwise to the
 * logout screen.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.Intent;
import android.view.View;

class FavoriteLoginClickListener implements android.view.View.OnClickListener {

	FavoriteLoginClickListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        // getUserName must not return null here, since equals is called on its result directly.
        if(activity.application.getUserName().equals("")){
        	activity.startActivity(new Intent(activity.activity, LoginActivity.class));
        }else{
	        System.out.println(activity.application.getUserName());
            activity.startActivity(new Intent(activity.activity, LoginOutActivity.class));
        }
	}

	final FavoriteActivity activity;
}
