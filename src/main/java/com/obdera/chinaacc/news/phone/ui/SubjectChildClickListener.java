/*
 * Opens a courseware item when its row under a subject group is tapped. The item is found in the
 * activity's per-group child lists by group and child position.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.chinaacc.news.phone.model.Cware;

class SubjectChildClickListener implements ExpandableListView.OnChildClickListener{
	
	final SubjectActivity activity;
	
	SubjectChildClickListener(SubjectActivity activity){
		this.activity = activity;
	}
	
	//点击某个子选项打开课件
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		
		Cware ware = activity.childItems.get(groupPosition).get(childPosition);
		
		activity.openCware(ware.getCwareId(),ware.getName(), ware.getVideoUrl(), ware.getCwId());
		
		// Returning false leaves the click unconsumed, so the list's default child-click handling
		// still runs.
		return false;
	}
}
