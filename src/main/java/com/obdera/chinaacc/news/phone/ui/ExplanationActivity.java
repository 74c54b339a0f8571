/*
 * Runs a three-page swipeable intro in a ViewFlipper. After the last page it leaves for
 * MainActivity when the launching Intent has "first" set to true, or for SettingActivity
 * otherwise. onTouchEvent records the down position and treats an up at exactly the same
 * coordinates as a tap that moves forward. It also forwards every event to a GestureDetector,
 * whose onFling moves forward on a left swipe and back on a right swipe. currentPage, counted from
 * 1 to pageCount, mirrors the flipper's shown child, so every showNext or showPrevious is paired
 * with a change to it.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.obdera.chinaacc.news.phone.R;

/**
 * 说明指南
 */
public class ExplanationActivity extends BaseActivity implements
		GestureDetector.OnGestureListener {
	/** 手势检测实例 */
	private GestureDetector gestureDetector;
	/** 介绍页面  共三个  可滑动 */
	private ViewFlipper viewFlipper;
	/** X点击坐标 */
	float downX;
	/** Y点击坐标 */
	float downY;
	/** 当前页面 */
	int currentPage = 1;
	/** 总页数 */
	int pageCount = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explanation_flipper_layout);
		viewFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
		// 添加当前对象至手势辨别器
		gestureDetector = new GestureDetector(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap counts only when the up event lands on exactly the recorded down coordinates; any
		// movement at all leaves it to fling detection instead.
		if (event.getAction() == MotionEvent.ACTION_UP && event.getX() == downX
				&& event.getY() == downY) {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			// Before the last page the flipper advances; on page 3 of 3 a tap leaves the guide
			// instead.
			if (currentPage < pageCount) {
				viewFlipper.showNext();
				currentPage++;
			} else {
				boolean first = getIntent().getBooleanExtra("first", false);
				if (first) {
					Intent mainIntent = new Intent(ExplanationActivity.this,
							MainActivity.class);
					startActivity(mainIntent);
				} else {
					Intent settingIntent = new Intent(ExplanationActivity.this,
							SettingActivity.class);
					startActivity(settingIntent);
				}
				// Applied after startActivity and before finish, so the switch uses the enter and
				// exit animations.
				overridePendingTransition(R.anim.enter, R.anim.exit);
				finish();
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		}
		// Every event, including the down, is passed on so the detector has the start point it
		// needs to recognise flings.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * 按下
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * 飞动
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 向左滑动
		if (e1.getX() - e2.getX() > 5) {
			// Reached when the finger moved more than 5 pixels left, e.g. from x 200 to x 150
			// gives 50; a move of 5 pixels or less in either direction does nothing.
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			if (currentPage < pageCount) {
				viewFlipper.showNext();
				currentPage++;
			} else {
				boolean first = getIntent().getBooleanExtra("first", false);
				if (first) {
					Intent mainIntent = new Intent(ExplanationActivity.this,
							MainActivity.class);
					startActivity(mainIntent);
				} else {
					Intent settingIntent = new Intent(ExplanationActivity.this,
							SettingActivity.class);
					startActivity(settingIntent);
				}
				overridePendingTransition(R.anim.enter, R.anim.exit);
				finish();
			}
		} // 向右滑动
		else if (e1.getX() - e2.getX() < -5) {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			// Going back stops at page 1, so a right swipe there changes nothing.
			if (currentPage > 1) {
				viewFlipper.showPrevious();
				currentPage--;
			}

		}
		// The fling is reported as handled even when it moved 5 pixels or less and nothing
		// changed.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// On first launch, back still leads to MainActivity; otherwise it only closes the guide
		// and returns to the previous screen.
		boolean first = getIntent().getBooleanExtra("first", false);
		if (first) {
			Intent mainIntent = new Intent(ExplanationActivity.this,
					MainActivity.class);
			startActivity(mainIntent);
		} 
		overridePendingTransition(R.anim.enter, R.anim.exit);
		super.onBackPressed();
	}
}
