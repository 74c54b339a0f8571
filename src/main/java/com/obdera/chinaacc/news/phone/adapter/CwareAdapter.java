/*
 * Feeds an expandable list with two levels: each Cware in groups becomes a header row showing its
 * name and an arrow. The list at the same index in children supplies the CwareItem rows under that
 * header, shown by title. The two lists are matched only by index, so children.get(i) must hold
 * the items of groups.get(i). Both row kinds recycle convertView and keep their widgets in the
 * shared ViewHolder set as the view's tag, so findViewById runs once per inflated row.
 */
package com.obdera.chinaacc.news.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.model.Cware;
import com.obdera.chinaacc.news.phone.model.CwareItem;

import java.util.List;

public class CwareAdapter extends BaseExpandableListAdapter {
	private Context context;

	private List<Cware> groups;
	/**
	 * Parallel to groups: entry i holds the child rows of group i, and a null outer list or null
	 * entry counts as no children.
	 */
	private List<List<CwareItem>> children;

	public CwareAdapter(Context context, List<Cware> groups,
			List<List<CwareItem>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Null comes back only when the whole children list is null; otherwise both indexes must
		// be in range.
		return children != null ? children.get(groupPosition).get(childPosition)
				: null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions within the group, so child 2 of any group has id 2.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder childHolder;

		if (convertView == null) {
			// 使用childitem来实例化
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.childitem, null);
		}

		// A recycled child row already carries its holder as its tag, while a freshly inflated one
		// has none, so the holder is built and attached below.
		childHolder = (ViewHolder) convertView.getTag();
		if (childHolder == null) {

			childHolder = new ViewHolder();
			childHolder.titleView = (TextView) convertView
					.findViewById(R.id.titleTextView);
			convertView.setTag(childHolder);
		}

		if (children != null) {
			CwareItem child = children.get(groupPosition).get(childPosition);
			childHolder.titleView.setText(child.getTitle());
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// A null children list, or a null entry for a group, counts as zero children.
		return children != null && children.get(groupPosition) != null ? children.get(
				groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		Cware group = groups.get(groupPosition);

		ViewHolder groupHolder;

		if (convertView == null) {

			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.groupitem, null);
		}

		groupHolder = (ViewHolder) convertView.getTag();

		if (groupHolder == null) {
			groupHolder = new ViewHolder();

			groupHolder.titleView = (TextView) convertView
					.findViewById(R.id.titleTextView);

			groupHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);

			convertView.setTag(groupHolder);
		}

		groupHolder.titleView.setText(group.getName());

		// A collapsed group shows a right-pointing arrow and an expanded one a down arrow; both
		// branches set the image, so a recycled header never keeps the previous group's arrow.
		if (!isExpanded) {

			groupHolder.imageView.setImageResource(R.drawable.arrow_right);

		} else {

			groupHolder.imageView.setImageResource(R.drawable.arrow_down);

		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
