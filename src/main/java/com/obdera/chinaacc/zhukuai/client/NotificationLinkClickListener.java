/*
 * Handles a click on a notification link: http, https, tel and geo URLs open through an
 * ACTION_VIEW intent. Any other URL, or none, brings back the activity named by the details
 * activity's targetPackage and targetClass. The details activity then finishes.
 */
package com.obdera.chinaacc.zhukuai.client;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class NotificationLinkClickListener implements View.OnClickListener {

	private final String url;
	
	final NotificationDetailsActivity activity;

	NotificationLinkClickListener(NotificationDetailsActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (url != null && url.length() > 0
				&& (url.startsWith("http:") || url.startsWith("https:")
						|| url.startsWith("tel:") || url.startsWith("geo:"))) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		} else {
			// NEW_TASK with SINGLE_TOP and CLEAR_TOP reuses a running instance of the target and
			// clears activities above it, instead of stacking a new copy.
			intent = new Intent().setClassName(activity.targetPackage, activity.targetClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		activity.startActivity(intent);
		activity.finish();
	}
}
