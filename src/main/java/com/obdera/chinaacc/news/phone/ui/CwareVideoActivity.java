/*
 * Shows one subject's courseware as an expandable list whose groups are Cware entries and whose
 * children are the CwareItem videos of each group, then hands a chosen video to Player. onCreate
 * reads the subject id from the launching Intent and calls loadCwares. Online, loadCwares starts a
 * CwareFetcher that reports to the CwareVideoHandler; offline, it reads NewsDao and calls
 * setupAdapter at once. Children are filled per group by loadVideos, which writes into the
 * videoGroups slot that setupAdapter reserved. Playback goes through showPlayDialog, which checks
 * network, WAP and SD card before offering the audio or video choice.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.adapter.CwareAdapter;
import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.data.CwareFetcher;
import com.obdera.chinaacc.news.phone.data.VideoListTask;
import com.obdera.chinaacc.news.phone.model.Cware;
import com.obdera.chinaacc.news.phone.model.CwareItem;
import com.obdera.chinaacc.news.phone.model.Teacher;
import com.obdera.chinaacc.news.phone.ui.player.Player;
import com.obdera.frame.data.DatabaseManager;
import com.obdera.lib.util.NetworkUtils;
import com.obdera.lib.util.StorageUtil;
import com.obdera.lib.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表
 */
public class CwareVideoActivity extends BaseActivity {
	/** 视频分组列表 */
	private ExpandableListView expandableList;
	/** Cware数据库 */
	SQLiteDatabase database;
	/** 当前科目 */
	String subjectId;
	/** Cware列表 */
	List<Cware> cwares;
	/** 视频分组列表 */
	List<List<CwareItem>> videoGroups;
	/** 列表视频适配器 */
	CwareAdapter adapter;
	/** 正在刷新 */
	ProgressBar progressBar;
	/** Handler */
	private Handler handler;
	/** 返回按钮 */
	private Button backButton;
	/** 刷新按钮 */
	private View actionButton;
	/** 返回按钮点击事件监听器 */
	private View.OnClickListener backClickListener = new CwareVideoCloseClickListener(this);
	/** 分组单击事件监听器 */
	private ExpandableListView.OnGroupClickListener groupClickListener = new CwareVideoGroupClickListener(this);
	/** Cware条目点击事件监听器 */
	private ExpandableListView.OnChildClickListener childClickListener = new CwareVideoChildClickListener(this);
	/** 刷新点击事件监听器 */
	private View.OnClickListener actionClickListener = new CwareVideoSettingsClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cware_video_layout);
		// The database must be ready before loadCwares, whose offline branch queries it.
		initDatabase();
		readSubject();
		// Views are looked up before any listener is bound or the progress bar is touched, since
		// those later calls use these fields.
		findViews();
		bindListeners();
		// The handler must exist before loadCwares, because the fetcher receives it.
		createHandler();
		bindBackButton();
		loadCwares(subjectId);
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
	 * 读取选择的科目
	 */
	private void readSubject() {
		Intent intent = getIntent();
		// Callers must put a Teacher under the "subject" extra; without it s is null and getEduSid
		// throws.
		Teacher s = (Teacher) intent.getSerializableExtra("subject");
		subjectId = s.getEduSid();
	}

	/**
	 * 初始化数据库
	 */
	private void initDatabase() {
		database = DatabaseManager.getInstance().getDatabase();
	}

	/**
	 * 绑定返回按钮
	 */
	private void bindBackButton() {
		backButton.setOnClickListener(backClickListener);
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		backButton.setOnClickListener(backClickListener);
		actionButton.setOnClickListener(actionClickListener);
	}

	/**
	 * 找到控件
	 */
	private void findViews() {
		actionButton = (Button) findViewById(R.id.actionButton);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		expandableList = (ExpandableListView) findViewById(R.id.subjectListView);
		backButton = (Button) findViewById(R.id.backButton);
	}

	/**
	 * 创建Handler
	 */
	private void createHandler() {
		handler = new CwareVideoHandler(this);
	}

	/**
	 * 初始化适配器
	 */
	final void setupAdapter() {
		// The adapter is built only once: if the list already has one, or no cwares are loaded
		// yet, nothing changes.
		adapter = (CwareAdapter) expandableList.getExpandableListAdapter();
		if (adapter == null && cwares != null) {
			if(videoGroups == null) {
				videoGroups = new ArrayList<List<CwareItem>>();
			}
			// One empty child list is reserved per cware so loadVideos can replace the entry at a
			// group position; e.g. 3 cwares give videoGroups [[], [], []], and loadVideos for
			// position 1 replaces the middle one.
			for(int i=0;i<cwares.size();i++) {
				videoGroups.add(i, new ArrayList<CwareItem>());
			}
			adapter = new CwareAdapter(this, cwares, videoGroups);
			expandableList.setAdapter(adapter);
			expandableList.setOnGroupClickListener(groupClickListener);
			expandableList.setOnChildClickListener(childClickListener);
		}
	}

	/**
	 * 从网络或数据库读取数据
	 */
	private void loadCwares(String tid) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			progressBar.setVisibility(View.VISIBLE);
			// Online, setupAdapter is not called here; this path only shows the progress bar and
			// hands the request to the fetcher with the handler.
			new CwareFetcher(handler, tid, null).fetch();
		} else {
			cwares = NewsDao.queryCwares(database, tid);
			setupAdapter();
		}
	}
	
	final void loadVideos(String tid,int position) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			progressBar.setVisibility(View.VISIBLE);
			// The group position travels with the request as a string, e.g. position 2 becomes
			// "2".
			VideoListTask task = new VideoListTask(handler, tid,position+"");
			task.requestVideos();
		} else {
			// Offline, the query result replaces the slot at position, so setupAdapter must
			// already have reserved it; otherwise videoGroups or adapter is null, or set throws
			// IndexOutOfBoundsException.
			videoGroups.set(position, NewsDao.queryVideos(database, tid));
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 检查网络和存储卡后显示播放选择项
	 * @param cware 课程
	 * @param list 视频列表
	 * @param position 视频位置
	 */
	public void showPlayDialog(Cware cware,List<CwareItem> list,int position) {
		// Checks run in order: no network shows network_warning, a WAP connection shows
		// cmwap_warning, a missing SD card shows sdcard_warning, and only the remaining case
		// reaches the play dialog.
		if(NetworkUtils.isNetworkAvailable(this)) {
			if(NetworkUtils.isWapNetwork(this)) {
				ToastUtil.show(this, R.string.cmwap_warning);
			} else if(StorageUtil.isSdCardAvailable()) {
				// The cast needs list to be an ArrayList at runtime; any other List type throws
				// ClassCastException.
				playVideo(cware,(ArrayList<CwareItem>)list, position);
			} else {
				ToastUtil.show(this, R.string.sdcard_warning);
			}
		} else {
			ToastUtil.show(this,R.string.network_warning);
		}
	}

	/**
	 * 开启播放器
	 * @param cware 课程
	 * @param list 视频列表
	 * @param index 开始索引
	 * @param type 播放类型
	 */
	final void startPlayer(Cware cware,ArrayList<CwareItem> list, int index, int type) {
		Intent intent = new Intent(this, Player.class);
		Bundle bundle = new Bundle();
		// Player receives the index, ids, URL, name, type and video list under these keys;
		// renaming a key here changes what arrives there.
		bundle.putInt("index", index);
		bundle.putString("cwID", cware.getCwId());
		bundle.putString("cwareID", cware.getCwareId());
		bundle.putString("cwareUrl", cware.getVideoUrl());
		// The list is stored as Serializable, which is why an ArrayList is required rather than a
		// plain List.
		bundle.putSerializable("videos", list);
		bundle.putString("cwareName", cware.getName());
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 打开设置
	 */
	final void openSettings() {
		Intent intent = new Intent();
		intent.setClass(this, SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * 选择音频或视频效果播放
	 * @param cware 课程
	 * @param list 视频列表
	 * @param position 视频位置
	 */
	private void playVideo(Cware cware,ArrayList<CwareItem> list, int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The positive button picks audio and the neutral button picks video. Both listeners get
		// the same cware, list and position, and the dialog has no negative button.
		builder.setTitle("选择播放效果")
		/** 音频效果 */
		.setPositiveButton("音频效果", 
				new CwareVideoAudioChoiceListener(this,cware,list,position))
		/** 视频效果 */
		.setNeutralButton("视频效果", 
				new CwareVideoVideoChoiceListener(this,cware,list,position));
		builder.create();
		builder.show();
	}
}
