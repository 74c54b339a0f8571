/*
 * Pull-to-refresh and load-more callbacks for the news list. Both call the activity's loadNews for
 * the current typeId.
 */
package com.obdera.chinaacc.news.phone.ui;

import com.obdera.chinaacc.news.phone.model.Lesson;
import com.obdera.chinaacc.news.phone.view.xlist.XListView;

class NewsListLoadListener implements XListView.LoadListener{

	final NewsActivity activity;
	NewsListLoadListener(NewsActivity activity){
		this.activity = activity;
	}
	@Override
	public void onRefresh() {
		// A refresh passes -1, so NewsDataHandler rebuilds the cached list from the first page.
		activity.loadNews(activity.typeId, -1);
	}

	@Override
	public void onLoadMore() {
		// With no cached items, load-more falls back to -1 and acts like a refresh. Otherwise it
		// asks for items before the last cached item's id.
		int itemId = -1;
		
		if(activity.newsCache.get(activity.typeId)!=null && activity.newsCache.get(activity.typeId).size()>0){
		    Lesson lesson = activity.newsCache.get(activity.typeId).getLast();
		    itemId = lesson.getInfoId();
		}
		activity.loadNews(activity.typeId, itemId);
	}

}
