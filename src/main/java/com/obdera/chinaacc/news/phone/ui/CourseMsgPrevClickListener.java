/*
 * Moves the teacher display back by one and refreshes the clickable state of both paging buttons,
 * mirroring the next-button listener.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class CourseMsgPrevClickListener implements android.view.View.OnClickListener {

	CourseMsgPrevClickListener(CourseMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Requires index above 0 and within the list; from index 1, index becomes 0 and the left
		// button is disabled since no earlier teacher remains.
		if(activity.index > 0 && activity.teachers != null && activity.teachers.size() > activity.index) {
			activity.index --;
			activity.teacherNameView.setText(activity.teachers.get(activity.index).getName());
			activity.teacherTitleView.setText(activity.teachers.get(activity.index).getTitle());
			activity.teacherContentView.setText(activity.teachers.get(activity.index).getMemo());
			// The teacher's pic field holds the picture URL, and it is the key into the shared
			// image cache.
			activity.currentPicUrl = activity.teachers.get(activity.index).getPic();
			// If this picture is not cached yet, the previous teacher's image stays shown until
			// message 2 reaches the handler.
			if(CourseMsgActivity.imageCache.get(activity.currentPicUrl) != null) {
				activity.teacherPicView.setImageDrawable(CourseMsgActivity.imageCache.get(activity.currentPicUrl));
			}
			if(activity.index == 0) {
				activity.leftButton.setClickable(false);
			}
		} else {
			activity.leftButton.setClickable(false);
		}
		if(activity.teachers == null || activity.teachers.size() <= activity.index + 1) {
			activity.rightButton.setClickable(false);
		} else {
			activity.rightButton.setClickable(true);
		}
	}

	final CourseMsgActivity activity;
}
