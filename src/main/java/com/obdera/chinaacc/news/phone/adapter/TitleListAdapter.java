/*
 * Lists Teacher objects by title in a layout the caller supplies, which must contain a
 * titleTextView. Rows are recycled and the title TextView is cached in the shared ViewHolder,
 * whose imageView stays null here.
 */
package com.obdera.chinaacc.news.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.model.Teacher;

import java.util.List;

/**
 * 显示标题列表
 */
public class TitleListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int layoutResId;
	private List<Teacher> items;
	private Context context;

	/**
	 * 构造函数
	 */
	public TitleListAdapter(Context context, int layoutResId,
			List<Teacher> items) {
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		this.items = items;
		this.context = context;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	// Android会通过此方法获取数据条数
	public int getCount() {
		return items.size();
	}

	/**
	 * 根据指定位置返回对应的数据对象
	 * 
	 * @param position
	 *            列表位置
	 * @return 对应的数据对象，位置越界时为null
	 */
	public Teacher getItemAt(int position) {
		// Positions at or past the end yield null; with three teachers, position 3 returns null.
		return (position < items.size() ? items.get(position) : null);
	}

	@Override
	public Object getItem(int position) {
		return this.getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, with 0 when position is past the end.
		return (position < items.size() ? position : 0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final Teacher current = this.items.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
		}

		// The instanceof test skips both a missing tag and a tag of another type; either way a
		// fresh ViewHolder is created and set.
		if (convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		}

		if (holder == null) {
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleTextView);
		}

		// Set on every call so a recycled row shows the current teacher's title.
		holder.titleView.setText(current.getTitle());

		return convertView;
	}

}
