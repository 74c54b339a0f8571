/*
 * Opens the tapped test-prep item in the page screen. It passes the item's id, url, title and
 * time, plus its position in the current category's cached list.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinaacc.news.phone.model.Lesson;

class TestPrepItemClickListener implements AdapterView.OnItemClickListener{
	final TestPrepActivity activity;
	TestPrepItemClickListener(TestPrepActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Lesson lesson = (Lesson)activity.listView.getAdapter().getItem(position);
		
		if(lesson!=null){
		    // indexOf gives -1 when the item is not found in the current category's cache.
		    activity.openPage(lesson.getInfoId(), lesson.getUrl(), lesson.getTitle(), lesson.getTime(), activity.newsCache.get(activity.typeId).indexOf(lesson));
		}
	}
}
