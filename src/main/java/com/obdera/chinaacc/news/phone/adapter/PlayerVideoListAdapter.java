/*
 * Shows CwareItem titles in the player_video_item layout, recycling rows and caching the title
 * TextView in a VideoItemHolder tag.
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
 * 播放页中显示章讲等标题的列表
 */
public class PlayerVideoListAdapter extends BaseAdapter {

	private LayoutInflater inflater;// 转换XML文件为View
	private List<CwareItem> videos;// 视频列表

	/**
	 * 构造
	 */
	public PlayerVideoListAdapter(Context context, List<CwareItem> videos) {
		this.inflater = LayoutInflater.from(context);// 获取XML解析器
		this.videos = videos;

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	// 返回列表项数量
	public int getCount() {
		return videos.size();
	}

	public CwareItem getVideoItem(int position) {
		// Returns null rather than throwing for positions at or past the end; with two videos,
		// position 2 gives null.
		return (position < this.videos.size() ? this.videos.get(position) : null);
	}

	@Override
	// 获取当前行号所对应的对象
	public Object getItem(int position) {
		return this.getVideoItem(position);
	}

	@Override
	// 获取当前ID
	public long getItemId(int position) {
		// Id is the position, or 0 once position reaches the list size.
		return (position < this.videos.size() ? position : 0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		VideoItemHolder holder = null;
		final CwareItem video = this.videos.get(position);

		if (convertView == null)
			convertView = this.inflater.inflate(R.layout.player_video_item,
					null);
		// Only a VideoItemHolder tag is reused; any other tag leads to a new holder that
		// overwrites it.
		if (convertView.getTag() instanceof VideoItemHolder)
			holder = (VideoItemHolder) convertView.getTag();

		if (holder == null) {
			holder = new VideoItemHolder();
			convertView.setTag(holder);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleTextView);
		}

		// The title is reset on every call, so a recycled row never shows the previous video's
		// title.
		holder.titleView.setText(video.getTitle());
		return convertView;
	}

}
