/*
 * Shows the guidance news list for the fixed type AppConfig.examTid and opens a tapped item in
 * PageActivity along with the whole list. onCreate only prepares the database, views, listeners
 * and GuidanceHandler. The list is loaded from onResume whenever it is still null or empty, either
 * through NoticeLoader, which gets the handler, or offline from NewsDao followed by setupAdapter.
 * The back button is hidden and the back key is ignored. The login button shows only while the
 * stored user name or password is empty.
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
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.adapter.NewsAdapter;
import com.obdera.chinaacc.news.phone.config.AppConfig;
import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.data.NoticeLoader;
import com.obdera.chinaacc.news.phone.model.Lesson;
import com.obdera.chinaacc.news.phone.settings.AppSettings;
import com.obdera.frame.data.DatabaseManager;
import com.obdera.lib.util.NetworkUtils;
import com.obdera.lib.widget.ToastUtil;

import java.util.LinkedList;

/**
 * 备考指导  Guidance
 */
public class GuidanceActivity extends BaseActivity {
	
	/**数据库*/
	SQLiteDatabase database;
	/**备考指导内容*/
	int subjectId = AppConfig.examTid;
	/**最新内容*/
	LinkedList<Lesson> newsList;
	/**最新内容列表适配器*/
	private NewsAdapter adapter;
	/**备考指导内容列表*/
	private ListView listView;
	/**加载时显示的进度条*/
	ProgressBar progressBar;
	/**处理程序*/
	private Handler handler;
	/**返回按钮*/
	private Button backButton;
	/**刷新按钮*/
	private View actionButton;
	/**登录控制按钮*/
	private Button loginButton;
	/**应用实例*/
	ModelApplication application;
	/**
	 * The same instance as this, set in onCreate and passed to NoticeLoader.
	 */
	GuidanceActivity activity;

	/**登录控制按钮事件监听器*/
	private View.OnClickListener loginListener = new GuidanceLoginClickListener(this);
	/**备考指导列表条目点击事件监听器*/
	private AdapterView.OnItemClickListener itemClickListener = new GuidanceItemClickListener(this);
	/**刷新按钮点击事件监听器*/
	private View.OnClickListener actionListener = new GuidanceActionClickListener(this);

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_layout);
		application = (ModelApplication) getApplication();
		activity = this;
		initDatabase();
		findViews();
		bindListeners();
		// The handler is created here, before onResume can start the first load that passes it on.
		createHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Until newsList holds items, each resume requests the list again, e.g. the first resume
		// and any resume after an empty offline result.
		if(newsList == null || newsList.isEmpty()) {
			loadNews(subjectId,-1);
		}
		// Rechecked on every resume, so a login made on another screen hides the button on return.
		if(!"".equals(AppSettings.getInstance().getUserName()) 
				&& !"".equals(AppSettings.getInstance().getPassWord())){
			loginButton.setVisibility(View.GONE);
		} else {
			loginButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 初始化数据库
	 */
	private void initDatabase() {
		database = DatabaseManager.getInstance().getDatabase();
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		listView.setOnItemClickListener(itemClickListener);
		actionButton.setOnClickListener(actionListener);
		loginButton.setOnClickListener(loginListener);
	}

	/**
	 * 找到控件
	 */
	private void findViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		listView = (ListView) findViewById(R.id.subjectListView);
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setVisibility(View.GONE);
		actionButton = (Button) findViewById(R.id.actionButton);
		loginButton = (Button) findViewById(R.id.loginButton);
		if(!"".equals(AppSettings.getInstance().getUserName()) 
				&& !"".equals(AppSettings.getInstance().getPassWord())){
			loginButton.setVisibility(View.GONE);
		} else {
			loginButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 创建程序处理
	 */
	private void createHandler() {
		handler = new GuidanceHandler(this);
	}

	/**
	 * 初始化适配器
	 */
	final void setupAdapter() {
		adapter = (NewsAdapter) listView.getAdapter();
		// A new adapter is built each time newsList is set; when it is null, the list keeps
		// whatever adapter it had.
		if (newsList != null) {
			adapter = new NewsAdapter(this, R.layout.news_item, newsList);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 启动网页
	 */
	final void openPage(int id, String url, String title, int position) {
		Intent intent = new Intent(this, PageActivity.class);
		intent.putExtra("tid", subjectId);
		intent.putExtra("iid", id);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("position", position);
		// The whole list goes along with the position, so PageActivity gets every item plus the
		// tapped index.
		intent.putExtra("newslist", newsList);
		startActivity(intent);
	}

	/**
	 * 加载最新内容，无网络时从数据库读取前4条并倒序显示
	 */
	private void loadNews(int typeId, int minId) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			progressBar.setVisibility(View.VISIBLE);
			// The first load from onResume passes -1 as minId.
			NoticeLoader loader = new NoticeLoader(activity, handler, typeId,minId);
			loader.requestList();
		} else {
			ToastUtil.show(getApplicationContext(), "网络设置错误");
			try {
				LinkedList<Lesson> tempList = NewsDao.queryNewsByTid(database,subjectId);
				newsList = new LinkedList<Lesson>();
				// With rows A, B, C, D, E from the query, newsList becomes D, C, B, A.
				newsList.add(tempList.get(3));
				newsList.add(tempList.get(2));
				newsList.add(tempList.get(1));
				newsList.add(tempList.get(0));
			} catch (Exception e) {
				// With fewer than four rows, get(3) throws IndexOutOfBoundsException before
				// anything is added, so this falls back to every row in query order.
				newsList = NewsDao.queryNewsByTid(database, subjectId);
				e.printStackTrace();
			}
			setupAdapter();
		}
	}
	
	/**
	 * 禁止退出程序
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning false without calling super leaves the back key unhandled here, so it does not
    	// finish this screen.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		return false;
    	} else{
    		return super.onKeyDown(keyCode, event);
    	}
    }
    
	/**
	 * 打开设置
	 */
	final void openSettings() {
		Intent intent = new Intent();
		intent.setClass(this, SettingActivity.class);
		startActivity(intent);
	}

}
