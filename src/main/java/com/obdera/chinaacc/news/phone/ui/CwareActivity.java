/*
 * Lists the videos of one courseware and opens the player for a chosen one. onCreate records this
 * activity in the static instance, reads the cwareId, cwID, cwareName and cwareUrl extras, finds
 * views, creates CwareHandler and, when the network is up, starts a VideoListTask with that
 * handler. setupAdapter binds whatever videos holds to the list. playVideo checks network, storage
 * and the mobile-data setting before startPlayer passes the whole list and the chosen index to
 * Player.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.adapter.VideoListAdapter;
import com.obdera.chinaacc.news.phone.data.VideoListTask;
import com.obdera.chinaacc.news.phone.model.CwareItem;
import com.obdera.chinaacc.news.phone.ui.player.Player;
import com.obdera.lib.util.NetworkUtils;
import com.obdera.lib.util.StorageUtil;
import com.obdera.lib.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表界面
 */
public class CwareActivity extends BaseActivity {
	/** 列表布局 **/
	private ListView listView;
	ProgressBar progressBar;
	private TextView titleView;
	/**
	 * A static reference to the live activity. onDestroy clears it only when it still points to
	 * this activity, so a newer instance recorded by setInstance is kept.
	 */
	public static CwareActivity instance;
	private Bundle args;
	private String cwareId, cwId, cwareName, cwareUrl;
	private Handler handler;
	List<CwareItem> videos;
	private VideoListAdapter adapter;
	private Button backButton;
	private int index;

	/** 关闭界面 **/
	private View.OnClickListener backListener = new CwareCloseClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new CwareItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cware);
		setInstance();
		readArguments();
		findViews();
		initHandler();
		bindListeners();
		initViews();
		loadVideos();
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
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void readArguments() {
		args = this.getIntent().getExtras();
		cwareId = args.getString("cwareId");
		// The extra keys differ in case ("cwareId" and "cwID") and must match what the caller put.
		// Player later receives the id under "cwareID".
		cwId = args.getString("cwID");
		cwareName = args.getString("cwareName");
		cwareUrl = args.getString("cwareUrl");
	}

	private void setInstance() {
		instance = this;
	}

	private void bindListeners() {
		backButton.setOnClickListener(backListener);
		listView.setOnItemClickListener(itemClickListener);
	}

	private void findViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		titleView = (TextView) findViewById(R.id.titleTextView);
		listView = (ListView) findViewById(R.id.videoListView);
		backButton = (Button) findViewById(R.id.backButton);
	}

	private void initViews() {
		backButton.setOnClickListener(backListener);
		titleView.setText(cwareName);
	}

	/** 初始化绑定handler */
	private void initHandler() {
		handler = new CwareHandler(this);
	}

	/** 加载视频列表 */
	private void loadVideos() {
		// Without a network nothing is requested, so the progress bar stays hidden and the list
		// stays empty.
		if (NetworkUtils.isNetworkAvailable(this)) {
			progressBar.setVisibility(View.VISIBLE);
			// VideoListTask puts the group id into its reply; this list is the only group.
			VideoListTask task = new VideoListTask(handler, cwareId, "0");
			task.requestVideos();
		}
	}

	public void setupAdapter() {
		// videos may still be null here; it is passed to the adapter unchanged.
		adapter = new VideoListAdapter(this, R.layout.videoitem, videos,
				cwareUrl);
		listView.setAdapter(adapter);
		if (videos != null) {
			videos.size();
		}
	}

	/**
	 * index is stored first so that startPlayer sends it. On Wi-Fi the player opens directly; on
	 * other networks it opens only when the mobile alert setting is off. Without an SD card a
	 * toast is shown; with no network, or a network flagged as limited, nothing happens.
	 */
	public void playVideo(int index) {
		this.index = index;
		if (NetworkUtils.isNetworkAvailable(instance)
				&& !NetworkUtils.isNetworkLimited(instance)) {
			if (StorageUtil.isSdCardAvailable()) {
				if (NetworkUtils.isWifiConnected(instance)) {
					playAll();
				} else {
					// 根据用户设置提示
					boolean mobileAlertFlag = NetworkUtils
							.isMobileAlertEnabled(instance);
					if (!mobileAlertFlag) {
						playAll();
					}
				}
			} else {
				ToastUtil.show(this, R.string.sdcard_warning);
			}
		}
	}

	public void playAll() {
		// The cast requires videos to be an ArrayList or null; any other List type throws
		// ClassCastException.
		startPlayer((ArrayList<CwareItem>) videos);
	}

	/** 打开播放界面 */
	private void startPlayer(ArrayList<CwareItem> cwareItems) {
		Intent intent = new Intent(this, Player.class);
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putString("cwID", cwId);
		bundle.putString("cwareID", cwareId);
		bundle.putString("cwareUrl", cwareUrl);
		// The full list goes to Player, together with index, so Player gets the chosen video's
		// position in it.
		bundle.putSerializable("videos", cwareItems);
		bundle.putString("cwareName", cwareName);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
