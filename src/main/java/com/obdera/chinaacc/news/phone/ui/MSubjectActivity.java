/*
 * Course list screen. On resume it loads the teacher list once: from the network through
 * AccountantListLoader, whose results go to MSubjectHandler, or, when offline, from the local
 * database through NewsDao, after which it builds a TitleListAdapter. The login button shows only
 * while the stored username or password is empty. Item clicks open CourseMsgActivity with the
 * chosen Teacher, and the action button opens the settings page. These listeners are built in
 * field initialisers with this activity.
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
import com.obdera.chinaacc.news.phone.adapter.TitleListAdapter;
import com.obdera.chinaacc.news.phone.data.AccountantListLoader;
import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.model.Teacher;
import com.obdera.chinaacc.news.phone.settings.AppSettings;
import com.obdera.frame.data.DatabaseManager;
import com.obdera.lib.util.NetworkUtils;
import com.obdera.lib.widget.ToastUtil;

import java.util.List;

/**
 * 会计课程List列表界面
 * 
 */
public class MSubjectActivity extends BaseActivity {
	private TitleListAdapter adapter;
	private Button loginButton;
	private ListView listView;
	private Button backButton;
	/**
	 * The current list; a null or empty list makes onResume fetch again.
	 */
	List<Teacher> subjects;
	SQLiteDatabase database;
	MSubjectActivity activity;
	private Handler handler;
	ProgressBar progressBar;
	ModelApplication application;
	private Button actionButton;

	/** 登录按钮事件 **/
	private View.OnClickListener loginListener = new MSubjectLoginClickListener(
			this);
	/** 列表项点击事件 **/
	private AdapterView.OnItemClickListener itemClickListener = new MSubjectItemClickListener(
			this);
	/** 刷新按钮事件 **/
	private View.OnClickListener actionListener = new MSubjectSettingsClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_layout);
		application = (ModelApplication) getApplication();
		activity = this;
		initDatabase();
		findViews();
		bindListeners();
		// The handler is created after the listeners but before onResume, which is the first place
		// it is used.
		initHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 显示数据
		if (subjects == null || subjects.isEmpty()) {
			loadSubjects();
		}
		// Rechecked on every resume, so the button hides once credentials have been stored while
		// this screen was in the background.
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

	/**
	 * 初始化DB
	 */
	private void initDatabase() {
		database = DatabaseManager.getInstance().getDatabase();
	}

	/**
	 * 绑定控件事件
	 */
	private void bindListeners() {
		listView.setOnItemClickListener(itemClickListener);
		actionButton.setOnClickListener(actionListener);
		loginButton.setOnClickListener(loginListener);
	}

	/**
	 * 发现控件
	 */
	private void findViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		listView = (ListView) findViewById(R.id.subjectListView);
		backButton = (Button) this.findViewById(R.id.backButton);
		backButton.setVisibility(View.GONE);
		actionButton = (Button) findViewById(R.id.actionButton);

		loginButton = (Button) this.findViewById(R.id.loginButton);
		if ("".equals(AppSettings.getInstance().getUserName())
				|| "".equals(AppSettings.getInstance().getPassWord())) {
			loginButton.setVisibility(View.VISIBLE);
		} else {
			loginButton.setVisibility(View.GONE);
		}

	}

	/**
	 * 处理显示数据
	 */
	private void initHandler() {
		handler = new MSubjectHandler(this);
	}

	/**
	 * 刷新列表
	 * 
	 */
	final void refreshList() {
		// When subjects is null, the list keeps whatever adapter it had; otherwise a new adapter
		// replaces it.
		adapter = (TitleListAdapter) listView.getAdapter();
		if (subjects != null) {
			adapter = new TitleListAdapter(this,
					R.layout.groupitem, subjects);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 打开课程信息页面
	 * 
	 * @param subject
	 */
	final void openCourse(Teacher subject) {
		Intent intent = new Intent(this, CourseMsgActivity.class);
		// Teacher goes in as an intent extra, so it must be Serializable or Parcelable.
		intent.putExtra("subject", subject);
		startActivity(intent);
	}

	private void loadSubjects() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			// 显示刷新进度
			progressBar.setVisibility(View.VISIBLE);
			// The progress bar shown above is not hidden anywhere in this class.
			new AccountantListLoader(handler).fetchAccountantList();
		} else {
			ToastUtil.show(this, "网络设置错误");
			// 读取本地数据
			subjects = NewsDao.queryMSubjects(database);
			refreshList();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is skipped for the back key, so the default back handling does not run on this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 什么都不做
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
