package com.obdera.chinaacc.news.phone.adapter;

import android.content.Context;
import android.text.Html;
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
public class QuestionHtmlAdapter extends BaseAdapter {
	private LayoutInflater inflater;// 用于将XML文件转换为View
	/**
	 * The layout must hold question_titel_item and question_second_level_item.
	 */
	private int layoutResId;// 列表项布局Id
	private List<Lesson> questions;// 问题列表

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
	public QuestionHtmlAdapter(Context context, int layoutResId,
			List<Lesson> questions) {
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		this.questions = questions;
	}

	@Override
	/**
	 * 当重新布局的时候，让适配器同时也更新数据。
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	// 获取QuestionSelect列表项数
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
		// A position at or past the list size gives null instead of throwing.
		return (position < questions.size() ? questions.get(position) : null);
	}

	@Override
	// Long getItemId获取所指定的行对应的ID
	public long getItemId(int position) {
		// A position past the end maps to id 0, which is the same id as the first row.
		return (position < questions.size() ? position : 0);

	}

	@Override
	// 获取QuestionSelect列表项
	public Object getItem(int position) {
		return this.getQuestionItem(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 用于保存questionSelect列表项中的控件
		QuestionHtmlHolder holder = null;

		// 当前选中项
		Lesson question = this.questions.get(position);

		if (convertView == null) {// 假如QuestionSelect列表项为空
			// XML布局文件转换为View
			convertView = inflater.inflate(layoutResId, null);
		}
		// A recycled view tagged with another type gets a new holder, and its tag is replaced.
		if (convertView.getTag() instanceof QuestionHtmlHolder) {
			holder = (QuestionHtmlHolder) convertView.getTag();
		}
		if (holder == null) {
			holder = new QuestionHtmlHolder();
			// 保存控件到convertView对象中
			convertView.setTag(holder);
			// 试题标题
			holder.titleView = (TextView) convertView
					.findViewById(R.id.question_titel_item);
			// 内容选项录入部分
			holder.contentView = (TextView) convertView
					.findViewById(R.id.question_second_level_item);
		}
		// 注释显示试题标题
		holder.titleView.setText(question.getTitle());

		// Content hides when subtitle is null, exactly empty, or trims to a pair of double quotes.
		// The empty test uses the untrimmed value, so a subtitle of only spaces is shown as empty
		// text.
		if (question.getSubtitle() != null && !question.getSubtitle().equals("")
				&& !question.getSubtitle().trim().equals("\"\"")) {

			holder.contentView.setVisibility(View.VISIBLE);
			// The trimmed subtitle is rendered as HTML, so markup formats the text instead of
			// appearing literally.
			holder.contentView.setText(Html.fromHtml(question.getSubtitle().trim()));

		} else {
			holder.contentView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * QuestionSelect显示控件
	 */
	final class QuestionHtmlHolder {
		// 题干
		public TextView titleView;
		public TextView contentView;

	}
}
