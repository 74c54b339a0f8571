/*
 * Handles the two test-prep category buttons the same way as the news screen. It sets typeId to
 * the AppConfig id. It then loads the first page with -1 when that category's cache is missing or
 * empty, and otherwise shows the cached list.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.widget.RadioGroup;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.config.AppConfig;

class TestPrepCategoryCheckListener implements RadioGroup.OnCheckedChangeListener {

	final TestPrepActivity activity;

	TestPrepCategoryCheckListener(TestPrepActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		switch (checkedId) {

		// 学习攻略
		case R.id.experienceButton:
			// typeId changes first so that later refresh, load-more and item clicks use the new
			// category.
			activity.typeId = AppConfig.experienceTid;
			if (activity.newsCache.get(activity.typeId) == null|| activity.newsCache.get(activity.typeId).isEmpty()) {
				activity.loadNews(activity.typeId, -1);
			} else {
				activity.showNewsList(activity.typeId);
			}
			break;

		case R.id.teacherButton:
			activity.typeId = AppConfig.teacherTid;
			if (activity.newsCache.get(activity.typeId) == null|| activity.newsCache.get(activity.typeId).isEmpty()) {
				activity.loadNews(activity.typeId, -1);
			} else {
				activity.showNewsList(activity.typeId);
			}
			break;

		}
	}

}
