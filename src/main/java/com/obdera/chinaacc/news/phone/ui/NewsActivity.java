/*
 * News screen with one list per category. Lists are kept in newsCache keyed by category id, and
 * typeId picks the one on view. loadNews either asks NoticeLoader to fetch from the network,
 * passing a NewsDataHandler for the result, or, when offline, reads from the local database
 * through NewsDao. An iid of -1 means the whole list; any other value means items before that one.
 * showNewsList builds a NewsAdapter over the cached list, and openPage passes that same list to
 * PageActivity.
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
import com.obdera.chinaacc.news.phone.data.NoticeLoader;
import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.model.Lesson;
import com.obdera.chinaacc.news.phone.settings.AppSettings;
import com.obdera.chinaacc.news.phone.view.xlist.XListView;
import com.obdera.frame.data.DatabaseManager;
import com.obdera.lib.util.NetworkUtils;
import com.obdera.lib.widget.ToastUtil;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 资讯界面
 * 
 */
public class NewsActivity extends BaseActivity {
	XListView listView;

	/**
	 * Key into newsCache for the category shown now; it starts at AppConfig.registrationTid.
	 */
	int typeId;
	
	private RadioButton registrationButton;

	/**
	 * One list per category id; a missing or empty entry makes onResume load that category again.
	 */
	HashMap<Integer, LinkedList<Lesson>> newsCache = new HashMap<Integer, LinkedList<Lesson>>();
	private Handler handler;
	NewsActivity activity;
	SQLiteDatabase database;
	ModelApplication application;
	private Button loginButton;
	private Button backButton;
	ProgressBar progressBar;
	private Button actionButton;
	
	private View.OnClickListener loginListener = new NewsLoginClickListener(this);
	
	/** 刷新按钮事件 **/
	private View.OnClickListener actionListener = new NewsSettingsClickListener(this);
	
	/** 加载动作事件 **/
	private XListView.LoadListener loadListener = new NewsListLoadListener(this);
	
	/** 列表项点击事件 **/
	private AdapterView.OnItemClickListener itemClickListener = new NewsItemClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		application = (ModelApplication) getApplication();
		activity = this;
		findViews();
		bindListeners();
		hideBackButton();
		initHandler();
		// initData runs last, so typeId is set only after the views and listeners exist; onResume
		// then uses it.
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// iid -1 asks for the full list of the current category.
		if (newsCache.get(typeId) == null || newsCache.get(typeId).isEmpty()) {
			loadNews(typeId, -1);
		}
		// The login button's visibility is recomputed on each resume, as in findViews, so
		// credentials stored elsewhere take effect.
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
		typeId = AppConfig.registrationTid;
	}

	final void loadNews(int tid, int iid) {
		// 检测网络
		if (NetworkUtils.isNetworkAvailable(this)) {
			// 显示刷新进度
			progressBar.setVisibility(View.VISIBLE);
			// Only the offline branch calls stopLoading and showNewsList here; online, the
			// category and item id go to NoticeLoader with the handler.
			new NoticeLoader(activity, handler, tid, iid).requestList();
		} else {
			// 提示网络错误
			ToastUtil.show(this, "网络设置错误");
			// When loading more, the items are appended to the list already shown, which assumes
			// newsCache already holds a list for tid.
			if (iid != -1) {
				// 获取更多
				LinkedList<Lesson> oldList = NewsDao.queryNewsBefore(database,
						tid, iid);
				for (Lesson news : oldList) {
					newsCache.get(tid).addLast(news);
				}
				listView.stopLoading();
			} else {
				// 获取全部列表
				LinkedList<Lesson> newsList = NewsDao.queryNewsByTid(database,
						tid);
				// An offline full load replaces the cached list for that category.
				newsCache.put(tid, newsList);
				listView.stopLoading();
				showNewsList(tid);
			}

		}
	}

	private void findViews() {
		registrationButton = (RadioButton) findViewById(R.id.registrationButton);
		registrationButton.setChecked(true);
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

		// Both pull-to-refresh and pull-to-load-more are on, and their events go to
		// NewsListLoadListener.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		RadioGroup testprepGroup = (RadioGroup) findViewById(R.id.testprep_radio);
		testprepGroup
				.setOnCheckedChangeListener(new NewsCategoryCheckListener(this));
	}

	private void bindListeners() {
		listView.setLoadListener(loadListener);
		listView.setOnItemClickListener(itemClickListener);
		actionButton.setOnClickListener(actionListener);
		loginButton.setOnClickListener(loginListener);
	}

	private void initHandler() {
		handler = new NewsDataHandler(this);
	}

	final void showNewsList(int tid) {
		// With no items, the list is hidden rather than shown with an empty adapter.
		if (newsCache.get(tid) == null || newsCache.get(tid).isEmpty()) {
			listView.setVisibility(View.GONE);
		} else {
			NewsAdapter adapter = new NewsAdapter(this, R.layout.news_item,
					newsCache.get(tid));
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 打开明细
	 * 
	 * @param iid
	 * @param url
	 * @param time
	 * @param title
	 * @param position
	 */
	final void openPage(int iid, String url, String title, String time,
			int position) {
		Intent intent = new Intent(this, PageActivity.class);
		intent.putExtra("tid", typeId);
		intent.putExtra("iid", iid);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("time", time);
		intent.putExtra("position", position);
		// The whole cached list of the current category is sent as a Serializable extra, since
		// LinkedList is Serializable. It is null if that category was never loaded.
		intent.putExtra("newslist", newsCache.get(typeId));
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is skipped for the back key, so the default back handling does not run on this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回事件
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 打开设置页面
	 */
	final void openSettings() {
		Intent intent = new Intent();
		intent.setClass(this, SettingActivity.class);
		startActivity(intent);
	}

}
