/*
 * Pull-to-refresh and load-more callbacks for the test-prep list. Both call loadNews for the
 * activity's current typeId.
 */
package com.obdera.chinaacc.news.phone.ui;

import com.obdera.chinaacc.news.phone.model.Lesson;
import com.obdera.chinaacc.news.phone.view.xlist.XListView;

class TestPrepListLoadListener implements XListView.LoadListener{

	final TestPrepActivity activity;
	TestPrepListLoadListener(TestPrepActivity activity){
		this.activity = activity;
	}
	@Override
	public void onRefresh() {
		// A refresh passes -1, which TestPrepDataHandler treats as a full reload of the category.
		activity.loadNews(activity.typeId, -1);
	}

	@Override
	public void onLoadMore() {
		// This stays -1 when nothing is cached yet, which turns load-more into a refresh.
		// Otherwise it becomes the last cached item's id, so older rows are appended.
		int itemId = -1;
		
		if(activity.newsCache.get(activity.typeId)!=null && activity.newsCache.get(activity.typeId).size()>0){
		    Lesson lesson = activity.newsCache.get(activity.typeId).getLast();
		    itemId = lesson.getInfoId();
		}
		activity.loadNews(activity.typeId, itemId);
	}

}
