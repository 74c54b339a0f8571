/*
 * Responds to the news category radio buttons. Each button maps to a category id from AppConfig,
 * which becomes the activity's current typeId. If the category's cache entry is missing or empty,
 * a load starts with item id -1. Otherwise the cached list is shown at once, with no request. All
 * six branches follow this same pattern, and a checked id that matches none of them changes
 * nothing.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.widget.RadioGroup;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.config.AppConfig;

class NewsCategoryCheckListener implements RadioGroup.OnCheckedChangeListener {

	final NewsActivity activity;

	NewsCategoryCheckListener(NewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		switch (checkedId) {

		// 最新报名
		case R.id.registrationButton:
			// typeId is set before loading or showing because later list callbacks, such as
			// refresh, load-more and item clicks, read it to find the current category.
			activity.typeId = AppConfig.registrationTid;
			if (activity.newsCache.get(activity.typeId) == null|| activity.newsCache.get(activity.typeId).isEmpty()) {
				// NewsDataHandler treats item id -1 as a full reload: it replaces the category's
				// cached list instead of appending to it.
				activity.loadNews(activity.typeId, -1);
			} else {
				// The cache is not empty here, so the list can be redrawn from memory without
				// hitting the database or network.
				activity.showNewsList(activity.typeId);
			}
			break;

		case R.id.admissionButton:
			activity.typeId = AppConfig.admissionTid;
			if (activity.newsCache.get(activity.typeId) == null|| activity.newsCache.get(activity.typeId).isEmpty()) {
				activity.loadNews(activity.typeId, -1);
			} else {
				activity.showNewsList(activity.typeId);
			}
			break;

			// 考试查询
		case R.id.checkButton:
			activity.typeId = AppConfig.checkTid;
			if (activity.newsCache.get(activity.typeId) == null|| activity.newsCache.get(activity.typeId).isEmpty()) {
				activity.loadNews(activity.typeId, -1);
			} else {
				activity.showNewsList(activity.typeId);
			}
			break;

			// 教材、证件
		case R.id.certificateButton:
			activity.typeId = AppConfig.certificateTid;
			if (activity.newsCache.get(activity.typeId) == null|| activity.newsCache.get(activity.typeId).isEmpty()) {
				activity.loadNews(activity.typeId, -1);
			} else {
				activity.showNewsList(activity.typeId);
			}
			break;

			// 考试政策
		case R.id.policyButton:
			activity.typeId = AppConfig.policyTid;
			if (activity.newsCache.get(activity.typeId) == null|| activity.newsCache.get(activity.typeId).isEmpty()) {
				activity.loadNews(activity.typeId, -1);
			} else {
				activity.showNewsList(activity.typeId);
			}
			break;

			// 其他
		case R.id.otherButton:
			activity.typeId = AppConfig.otherTid;
			if (activity.newsCache.get(activity.typeId) == null|| activity.newsCache.get(activity.typeId).isEmpty()) {
				activity.loadNews(activity.typeId, -1);
			} else {
				activity.showNewsList(activity.typeId);
			}
			break;
		}
	}

}
