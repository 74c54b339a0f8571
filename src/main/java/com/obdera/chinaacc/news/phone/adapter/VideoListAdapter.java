/*
 * Lists CwareItem titles in a layout the caller supplies, recycling rows and caching the title
 * TextView in the shared ViewHolder tag. The constructor also records whether the title it is
 * passed is long.
 */
package com.obdera.chinaacc.news.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.model.CwareItem;

import java.util.List;

/**
 * 视频列表适配器
 */
public class VideoListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int layoutResId;
	private List<CwareItem> items;
	/**
	 * True when the constructor's title has more than 10 characters, for example 11; a title of 10
	 * or fewer leaves it false.
	 */
	private boolean longTitle;
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            当前的Context对象
	 * @param layoutResId
	 *            列表项布局Id
	 * @param items
	 *            要列出的章讲等列表
	 * @param title
	 *            标题，长度超过10时记为长标题
	 */
	public VideoListAdapter(Context context, int layoutResId,
			List<CwareItem> items, String title) {
		// 初始化Inflater，用来读取布局文件
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		this.items = items;
		// title must be non-null here, since length() is called on it.
		if (title.length() > 10) {
			longTitle = true;
		}

		this.context = context;
	}

	@Override
	public void notifyDataSetChanged() { // 修改数据后调用，刷新数据
		super.notifyDataSetChanged();
	}

	@Override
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
	public CwareItem getItemAt(int position) {
		// Returns null for positions at or past the end instead of letting the list throw.
		return (position < items.size() ? items.get(position) : null);
	}

	@Override
	public Object getItem(int position) {
		return this.getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return (position < items.size() ? position : 0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final CwareItem current = this.items.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
		}

		// A tag that is absent or not a ViewHolder gives a new holder, which is stored as the tag
		// before its TextView is looked up.
		if (convertView.getTag() instanceof ViewHolder)
			holder = (ViewHolder) convertView.getTag();

		if (holder == null) {
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleTextView);
		}

		holder.titleView.setText(current.getTitle());

		return convertView;
	}

}
