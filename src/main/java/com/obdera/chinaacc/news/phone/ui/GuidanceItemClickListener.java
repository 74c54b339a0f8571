/*
 * Item click handler that opens the guidance entry at the tapped position.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinaacc.news.phone.model.Lesson;

class GuidanceItemClickListener implements AdapterView.OnItemClickListener {
			final GuidanceActivity activity;
			GuidanceItemClickListener(GuidanceActivity activity) {
				this.activity = activity;
			}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes newsList directly, so the adapter must show that same list in
			// the same order.
			Lesson news = activity.newsList.get(position);
			activity.openPage(news.getInfoId(), news.getUrl(), news.getTitle(), position);
		}
}
