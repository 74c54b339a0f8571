/*
 * Lists Lesson objects as rows showing the title and an optional HTML-rendered subtitle. In
 * selection mode each row also gets a status icon, chosen by whether its position is in the
 * caller's selectedPositions list. The adapter holds the caller's list references, so changes to
 * questions or selectedPositions appear once notifyDataSetChanged triggers a redraw. Rows are
 * recycled and their widgets cached in a QuestionSelectHolder tag.
 */
package com.obdera.chinaacc.news.phone.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.model.Lesson;

import java.util.List;

/**
 * 试题列表适配器
 */
public class FavoriteAdapter extends BaseAdapter {
	private LayoutInflater inflater;// 用于将XML文件转换为View
	private List<Lesson> questions;// 问题列表
	/**
	 * Only the value 1 turns on the status icon logic in getView; any other value leaves the icon
	 * as the layout sets it.
	 */
	private int selectMode;// 为1时显示选中状态图标
	private List<Integer> selectedPositions;// 记录下所有选中的item的position

	/**
	 * 构造函数
	 */
	public FavoriteAdapter(Context context, List<Lesson> questions,
			List<Integer> selectedPositions, int selectMode) {
		this.inflater = LayoutInflater.from(context);
		this.questions = questions;
		this.selectMode = selectMode;
		this.selectedPositions = selectedPositions;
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
		// Positions at or past the end give null instead of throwing; with 3 lessons, position 3
		// returns null.
		return (position < questions.size() ? questions.get(position) : null);
	}

	@Override
	// Long getItemId获取所指定的行对应的ID 获取当前ID
	public long getItemId(int position) {
		// The id is the position itself, falling back to 0 when position is at or past the end.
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
		QuestionSelectHolder holder = null;

		// 当前选中项
		Lesson question = questions.get(position);
		if (convertView == null) {// 假如QuestionSelect列表项为空
			// XML布局文件转换为View
			convertView = inflater.inflate(R.layout.news_item, null);
		}
		// The instanceof check means a recycled view whose tag is missing or of another type gets
		// a fresh holder, which then replaces the tag.
		if (convertView.getTag() instanceof QuestionSelectHolder) {
			holder = (QuestionSelectHolder) convertView.getTag();
		}
		if (holder == null) {
			holder = new QuestionSelectHolder();
			// 试题标题
			holder.titleView = (TextView) convertView
					.findViewById(R.id.question_titel_item);
			// 选择题选择状态图标
			holder.statusImage = (ImageView) convertView
					.findViewById(R.id.image_status);
			// 保存控件到convertView对象中
			convertView.setTag(holder);
			// 内容选项录入部分
			holder.contentView = (TextView) convertView
					.findViewById(R.id.question_second_level_item);
		}
		// 注释显示试题标题
		holder.titleView.setText(question.getTitle());
		// Content shows only when subtitle is non-null, not blank after trimming, and not the
		// two-character text of a pair of double quotes. For example, a subtitle of "  " or of ""
		// hides it.
		if (question.getSubtitle() != null
				&& !question.getSubtitle().trim().equals("")
				&& !question.getSubtitle().trim().equals("\"\"")) {

			holder.contentView.setVisibility(View.VISIBLE);
			holder.contentView.setText(Html.fromHtml(question.getSubtitle().trim()));

		} else {
			holder.contentView.setVisibility(View.GONE);
		}

		// 如果是多选
		if (selectMode == 1) {
			// The background always shows the unselected icon and the foreground image is switched
			// on top of it; a null selectedPositions list means nothing is selected.
			holder.statusImage.setBackgroundResource(R.drawable.icon_notselect);

			if (selectedPositions != null) {
				// position is boxed to Integer here, so contains compares values: with
				// selectedPositions holding 0 and 4, rows 0 and 4 show the selected icon.
				if (selectedPositions.contains(position)) {
					holder.statusImage.setImageResource(R.drawable.icon_selected);
				} else {
					holder.statusImage
							.setImageResource(R.drawable.icon_notselect);
				}
			} else {
				holder.statusImage.setImageResource(R.drawable.icon_notselect);
			}

		}

		return convertView;
	}

	/**
	 * QuestionSelect显示控件
	 */
	final class QuestionSelectHolder {
		// 题干
		public TextView titleView;
		public TextView contentView;

		// 选择题选择状态图标
		public ImageView statusImage;

	}
}
