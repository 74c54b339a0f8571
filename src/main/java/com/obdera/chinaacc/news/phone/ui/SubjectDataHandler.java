/*
 * Fills the subject list on the UI thread. Message 3 brings the group list and builds the adapter.
 * Message 0 brings one group's courseware and redraws the list.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.chinaacc.news.phone.model.Category;
import com.obdera.chinaacc.news.phone.model.Cware;

import java.util.List;
import java.util.Map;

class SubjectDataHandler extends Handler{
	final SubjectActivity activity;
	SubjectDataHandler(SubjectActivity activity){
		this.activity = activity;
	}
	

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		
		// The map's groupId replaces that slot in childItems with set(), so the list must already
		// hold an entry at that index.
		case 0:
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			
			// 更新某个科目的子目录
			activity.childItems.set((Integer)map.get("groupId"),
					(List<Cware>) map.get("cwares"));
			activity.adapter.notifyDataSetChanged();

			break;

		// 更新科目分组的数据,初始化
		case 3:
			activity.groups = (List<Category>)msg.obj;
			activity.initAdapter();
			break;
		}
		super.handleMessage(msg);
	}
}
