/*
 * Caches the title TextView of a recycled video row between getView calls.
 */
package com.obdera.chinaacc.news.phone.adapter;

import android.widget.TextView;

/**
 * 视频列表项Holder
 */
class VideoItemHolder {
	public TextView titleView;
}
