/*
 * Opens a tapped favorite in browse mode, or toggles that row's position in the selection list in
 * edit mode.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinaacc.news.phone.model.Lesson;

import java.util.ArrayList;

class FavoriteItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	FavoriteItemClickListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if(activity.editMode == 0) {
			Lesson lesson = (Lesson)activity.listView.getAdapter().getItem(position);
			activity.openPage(lesson, position);
		} else {
			// in edit mode a click toggles the selection of the row
			if(activity.selectedPositions == null) activity.selectedPositions = new ArrayList<Integer>();
			if(activity.selectedPositions.contains(Integer.valueOf(position))) {
				// Integer.valueOf makes remove(Object) drop the value; a plain int would call
				// remove(int) and drop by index instead.
				activity.selectedPositions.remove(Integer.valueOf(position));
			} else {
				activity.selectedPositions.add(Integer.valueOf(position));
			}
			// Redraws the list so the adapter can show the new selection state.
			activity.adapter.notifyDataSetChanged();
			return;
		}
	}

	final FavoriteActivity activity;
}
