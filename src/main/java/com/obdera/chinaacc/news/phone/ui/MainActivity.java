/*
 * Main tabbed screen. It registers five tab pages, each an activity started through an Intent, and
 * five LinearLayout buttons whose listeners receive this activity. It takes over the back key: the
 * first press shows a hint and records the click in ClickThrottleHost. A press that the throttle
 * counts as the second uploads the seconds since ModelApplication.startTime and closes the screen.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.frame.analysis.UseTimeUploader;
import com.obdera.lib.widget.ToastUtil;

/**
 * 主界面
 * 
 */
public class MainActivity extends TabActivity {
	/** 选项卡 **/
	TabHost tabHost;
	/** 试题 **/
	LinearLayout testPrepTab;
	/** 资讯 **/
	LinearLayout newsTab;
	/** 课程 **/
	LinearLayout coursesTab;
	/** 指导 **/
	LinearLayout guidanceTab;
	/** 收藏 **/
	LinearLayout favoriteTab;
	/** 资讯选项 **/
	private TabHost.TabSpec newsSpec;
	/** 节流 **/
	private ClickThrottleHost throttleHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		// 初始化
		initTabs();
		throttleHost = new ClickThrottleHost();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 初始化
	 */
	private void initTabs() {
		testPrepTab = (LinearLayout) findViewById(R.id.radio_button0);
		// Only the first button is highlighted at start, which matches the first tab added, the
		// one TabHost shows by default.
		testPrepTab.setBackgroundResource(R.drawable.menu_selected);
		testPrepTab.setOnClickListener(new MainTestPrepTabListener(this));
		newsTab = (LinearLayout) findViewById(R.id.radio_button1);
		newsTab.setOnClickListener(new MainNewsTabListener(this));
		coursesTab = (LinearLayout) findViewById(R.id.radio_button2);
		coursesTab.setOnClickListener(new MainCoursesTabListener(this));
		guidanceTab = (LinearLayout) findViewById(R.id.radio_button3);
		guidanceTab.setOnClickListener(new MainGuidanceTabListener(this));
		favoriteTab = (LinearLayout) findViewById(R.id.radio_button4);
		favoriteTab.setOnClickListener(new MainFavoriteTabClickListener(this));

		// 选项卡界面
		tabHost = getTabHost();

		// 试题界面
		TabHost.TabSpec testPrepSpec = tabHost.newTabSpec("TS_TESTPREP")
				.setIndicator("TS_TESTPREP")
				.setContent(new Intent(this, TestPrepActivity.class));
		tabHost.addTab(testPrepSpec);
		// 资讯界面
		newsSpec = tabHost.newTabSpec("TS_NEWS").setIndicator("TS_NEWS")
				.setContent(new Intent(this, NewsActivity.class));
		tabHost.addTab(newsSpec);

		// 课程界面
		TabHost.TabSpec coursesSpec = tabHost.newTabSpec("TS_COURSES")
				.setIndicator("TS_COURSES")
				.setContent(new Intent(this, MSubjectActivity.class));
		tabHost.addTab(coursesSpec);
		// 指导界面
		TabHost.TabSpec guidanceSpec = tabHost.newTabSpec("TS_GUIDANCE")
				.setIndicator("TS_GUIDANCE")
				.setContent(new Intent(this, GuidanceActivity.class));
		tabHost.addTab(guidanceSpec);

		// 收藏界面
		TabHost.TabSpec favoriteSpec = tabHost.newTabSpec("TS_FAVORITE")
				.setIndicator("TS_FAVORITE")
				.setContent(new Intent(this, FavoriteActivity.class));
		tabHost.addTab(favoriteSpec);

	}

	/**
	 * 返回处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回事件
			handleBack();
			// Returning true marks the key as handled, so the default back handling never runs and
			// closing is left to handleBack.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 处理停留时间统计
	 */
	private void handleBack() {
		if (throttleHost.isSecondClick()) {
			ModelApplication.endTime = System.currentTimeMillis();
			// Dividing by 1000 turns milliseconds into whole seconds and truncates. For example,
			// startTime 1000000 and endTime 1065500 give 65500 / 1000 = 65.
			long onlineTime = (ModelApplication.endTime - ModelApplication.startTime) / 1000;
			String time = String.valueOf(onlineTime);
			// 提交停留时间
			new UseTimeUploader(this).upload(time);
			finish();
		} else {
			// A press the throttle does not count as a second one only shows the hint and records
			// the click.
			ToastUtil.show(getApplicationContext(), R.string.click_back_button);
			throttleHost.recordClick();
		}
	}
}
