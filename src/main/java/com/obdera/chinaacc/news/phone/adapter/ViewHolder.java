/*
 * Caches a row's title and image views; several adapters reuse it.
 */
package com.obdera.chinaacc.news.phone.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	// 标题
	public TextView titleView;

	// 图片
	public ImageView imageView;

}
