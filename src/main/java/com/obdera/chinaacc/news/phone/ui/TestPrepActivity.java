/*
 * Test-prep screen that shows a pull-to-refresh list of notices for the selected type, loading
 * from the network when possible and from the local database otherwise. Lists are cached per type
 * id in newsCache; offline, loadNews fills that cache from NewsDao, and online it starts
 * NoticeLoader with the TestPrepDataHandler. showNewsList builds a fresh adapter over the cached
 * list. onResume loads the current type only when its cache is empty and shows the login button
 * while saved credentials are missing.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.adapter.NewsAdapter;
import com.obdera.chinaacc.news.phone.config.AppConfig;
import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.data.NoticeLoader;
import com.obdera.chinaacc.news.phone.model.Lesson;
import com.obdera.chinaacc.news.phone.settings.AppSettings;
import com.obdera.chinaacc.news.phone.view.xlist.XListView;
import com.obdera.frame.data.DatabaseManager;
import com.obdera.lib.util.NetworkUtils;
import com.obdera.lib.widget.ToastUtil;

import java.util.HashMap;
import java.util.LinkedList;

public class TestPrepActivity extends BaseActivity {

	private Handler handler;

	XListView listView;

	/**
	 * Maps a type id to its loaded lessons; a missing or empty entry means the type still needs
	 * loading.
	 */
	HashMap<Integer, LinkedList<Lesson>> newsCache = new HashMap<Integer, LinkedList<Lesson>>();

	private Button loginButton, actionButton, backButton;
	private RadioButton experienceButton;
	ProgressBar progressBar;

	/**
	 * Set to AppConfig.experienceTid in initData.
	 */
	int typeId;// 当前获取数据的类型id

	ModelApplication application; // 程序基类

	SQLiteDatabase database; // 数据库类

	// 记录当前类的实例
	TestPrepActivity currentActivity;

	/**
	 * Listener objects are built during field initialization and attached in bindListeners once
	 * the views exist.
	 */
	private View.OnClickListener loginClickListener = new TestPrepLoginClickListener(this);

	private View.OnClickListener actionClickListener = new TestPrepSettingsClickListener(this);

	private XListView.LoadListener pullListener = new TestPrepListLoadListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new TestPrepItemClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testprep);
		application = (ModelApplication) getApplication();
		currentActivity = this;
		initViews();
		bindListeners();
		hideBackButton();
		initHandler();

		// Runs after the views and handler exist, so typeId and database are set before onResume
		// first loads data.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the cache is empty, so the experience type is loaded with minId -1,
		// which asks for a full list rather than rows older than some id.
		if (newsCache.get(typeId) == null || newsCache.get(typeId).isEmpty()) {
			/** 加载数据 */
			loadNews(typeId, -1);
		}
		// Checked on every resume, so the button hides once a login has saved both credentials.
		if ("".equals(AppSettings.getInstance().getUserName())
				|| "".equals(AppSettings.getInstance().getPassWord())) {
			loginButton.setVisibility(View.VISIBLE);
		} else {
			loginButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void hideBackButton() {
		backButton.setVisibility(View.GONE);
	}

	private void initData() {
		database = DatabaseManager.getInstance().getDatabase();
		typeId = AppConfig.experienceTid;

	}

	/**
	 * 加载通知
	 * 
	 * @param typeId
	 *            通知的类型id
	 * @param minId
	 *            返回该id之前的通知
	 */
	final void loadNews(int typeId, int minId) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			// Online, the result is not applied here; NoticeLoader is given the handler to report
			// to.
			progressBar.setVisibility(View.VISIBLE);
			new NoticeLoader(this, handler, typeId, minId).requestList();
		} else {
			ToastUtil.show(this, "网络设置错误");
			// Offline with a minId, older stored rows are appended to the cached list, for example
			// notices before id 120 for minId 120; a cached list for typeId must already exist.
			if (minId != -1) {
				for (Lesson news : NewsDao.queryNewsBefore(database, typeId, minId)) {
					newsCache.get(typeId).addLast(news);
				}
				// 每次刷新完数据，或重新刷新数据，要记得请求列表停止刷新标记
				listView.stopLoading();
				// Returns without building a new adapter.
				return;
			}
			// An offline full load replaces the cached list with the stored rows for the type,
			// then redraws.
			newsCache.put(typeId, NewsDao.queryNewsByTid(database, typeId));
			// 每次刷新完数据，或重新刷新数据，要记得请求列表停止刷新标记
			listView.stopLoading();
			showNewsList(typeId);
		}

	}

	private void initViews() {
		experienceButton = (RadioButton) findViewById(R.id.experienceButton);
		experienceButton.setChecked(true);
		loginButton = (Button) findViewById(R.id.loginButton);
		if ("".equals(AppSettings.getInstance().getUserName())
				|| "".equals(AppSettings.getInstance().getPassWord())) {
			loginButton.setVisibility(View.VISIBLE);
		} else {
			loginButton.setVisibility(View.GONE);
		}
		listView = (XListView) findViewById(R.id.listView);
		actionButton = (Button) findViewById(R.id.actionButton);
		backButton = (Button) findViewById(R.id.backButton);

		listView.setPullRefreshEnable(true); // 设置可以刷新
		listView.setPullLoadEnable(true); // 设置能够加载

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		RadioGroup testprepGroup = (RadioGroup) findViewById(R.id.testprep_radio);

		// Type changes go to TestPrepCategoryCheckListener; the experience option starts checked
		// to match the typeId set in initData.
		testprepGroup.setOnCheckedChangeListener(new TestPrepCategoryCheckListener(this));
	}

	private void bindListeners() {
		listView.setLoadListener(pullListener);
		listView.setOnItemClickListener(itemClickListener);
		actionButton.setOnClickListener(actionClickListener);
		loginButton.setOnClickListener(loginClickListener);
	}

	private void initHandler() {
		handler = new TestPrepDataHandler(this);
	}

	final void showNewsList(int typeId) {
		// A missing or empty list hides the list view instead of showing an empty adapter.
		if (newsCache.get(typeId) == null || newsCache.get(typeId).isEmpty()) {
			listView.setVisibility(View.GONE);
		} else {
			// A new adapter is made on each call, wrapping the cached list for this type.
			NewsAdapter adapter = new NewsAdapter(this, R.layout.news_item, newsCache.get(typeId));
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		}
	}

	final void openPage(int iid, String url, String title, String time, int position) {
		Intent intent = new Intent(this, PageActivity.class);
		intent.putExtra("tid", typeId);
		intent.putExtra("iid", iid);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("time", time);
		intent.putExtra("position", position);
		// LinkedList is Serializable, so this resolves to the Serializable overload and the Lesson
		// elements must be serializable too.
		intent.putExtra("newslist", newsCache.get(typeId));
		startActivity(intent);
	}

	/** 打开设置界面 */
	final void openSettings() {
		Intent intent = new Intent();
		intent.setClass(this, SettingActivity.class);
		startActivity(intent);
	}

	/** 禁用返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// For back, the superclass handler is never called and false is returned; every other key
		// goes to the superclass unchanged.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
