/*
 * Loads a subject's courseware lazily the first time its group is tapped. A group whose child list
 * already has items is not reloaded.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;
import android.widget.ExpandableListView;

class SubjectGroupClickListener implements ExpandableListView.OnGroupClickListener{

	final SubjectActivity activity;
	
	SubjectGroupClickListener(SubjectActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		//展开时子列表为空才加载
		if(activity.childItems.get(groupPosition).size()<1){
		    	activity.loadCwares(activity.groups.get(groupPosition).getId(), groupPosition);
		}
		// Returning false lets the list still expand or collapse the group as usual.
		return false;
	}
}
