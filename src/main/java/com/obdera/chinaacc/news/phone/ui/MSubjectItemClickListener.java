/*
 * Item click handler that opens the course for the tapped teacher entry.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinaacc.news.phone.model.Teacher;

class MSubjectItemClickListener implements AdapterView.OnItemClickListener {
				final  MSubjectActivity activity;
					MSubjectItemClickListener(MSubjectActivity activity) {
						this.activity = activity;
					}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes subjects directly, so it must be the list the adapter displays.
			Teacher teacher = activity.subjects.get(position);
			activity.openCourse(teacher);
		}
}
