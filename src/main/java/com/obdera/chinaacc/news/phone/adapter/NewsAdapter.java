/*
 * Shows a list of Lesson objects in a layout the caller chooses, filling only each row's title.
 * Rows are recycled and their two TextViews are cached in a QuestionHolder tag. The subtitle view
 * is looked up but hidden, so only titles appear.
 */
package com.obdera.chinaacc.news.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.model.Lesson;

import java.util.List;

/**
 * 试题列表适配器
 */
public class NewsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The layout must contain views with ids question_titel_item and question_second_level_item,
	 * since getView looks both up.
	 */
	private int layoutResId;
	private List<Lesson> questions;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            当前的Context对象
	 * @param layoutResId
	 *            列表项布局Id
	 * @param questions
	 *            要列出的问题列表
	 */
	public NewsAdapter(Context context, int layoutResId,
			List<Lesson> questions) {
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		this.questions = questions;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return questions.size();
	}

	/**
	 * 根据指定位置获取考题对象
	 * 
	 * @param position
	 *            列表位置
	 * @return 考题对象，位置越界时为null
	 */
	public Lesson getQuestionItem(int position) {
		return (position < questions.size() ? questions.get(position) : null);
	}

	public long getItemId(int position) {
		// Id equals position; positions at or past the end map to 0.
		return (position < questions.size() ? position : 0);

	}

	public Object getItem(int position) {
		return this.getQuestionItem(position);
	}

	/**
	 * 显示的View
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		QuestionHolder holder = null;

		// 当前选中项
		Lesson question = this.questions.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
		}

		// A tag that is missing or not a QuestionHolder leaves holder null, so a new one is built
		// and replaces the tag.
		if (convertView.getTag() instanceof QuestionHolder)
			holder = (QuestionHolder) convertView.getTag();
		// 假如QuestionHolder为空，为其控件赋值
		if (holder == null) {

			holder = new QuestionHolder();
			convertView.setTag(holder);

			// 试题标题
			holder.titleView = (TextView) convertView
					.findViewById(R.id.question_titel_item);

			// 内容选项录入部分
			holder.contentView = (TextView) convertView
					.findViewById(R.id.question_second_level_item);
			// Hidden once when the holder is created; nothing later makes it visible, so recycled
			// rows keep it hidden too.
			holder.contentView.setVisibility(View.GONE);
		}

		// 注释显示试题标题
		holder.titleView.setText(question.getTitle());

		return convertView;
	}

	/**
	 * 题目列表ViewHolder
	 */
	final class QuestionHolder {
		public TextView titleView;
		public TextView contentView;
	}
}
