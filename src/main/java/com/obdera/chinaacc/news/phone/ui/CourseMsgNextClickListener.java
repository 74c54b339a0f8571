/*
 * Moves the teacher display forward by one and updates the clickable state of both paging buttons.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

class CourseMsgNextClickListener implements android.view.View.OnClickListener {

	CourseMsgNextClickListener(CourseMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only advances when index is at least 0 and another teacher follows; with 3 teachers and
		// index 1, index becomes 2 and the right button is disabled because that teacher is the
		// last.
		if(activity.index > -1 && activity.teachers != null && activity.teachers.size() > activity.index + 1) {
			activity.index ++;
			activity.teacherNameView.setText(activity.teachers.get(activity.index).getName());
			activity.teacherTitleView.setText(activity.teachers.get(activity.index).getTitle());
			activity.teacherContentView.setText(activity.teachers.get(activity.index).getMemo());
			activity.currentPicUrl = activity.teachers.get(activity.index).getPic();
			if(CourseMsgActivity.imageCache.get(activity.currentPicUrl) != null) {
				activity.teacherPicView.setImageDrawable(CourseMsgActivity.imageCache.get(activity.currentPicUrl));
			}
			if(activity.index == activity.teachers.size() - 1) {
				activity.rightButton.setClickable(false);
			}
		} else {
			activity.rightButton.setClickable(false);
		}
		// The left button stays clickable only when a previous teacher exists, that is when index
		// is above 0.
		if(activity.teachers == null || activity.index <= 0) {
			activity.leftButton.setClickable(false);
		} else {
			activity.leftButton.setClickable(true);
		}
	}

	final CourseMsgActivity activity;
}
