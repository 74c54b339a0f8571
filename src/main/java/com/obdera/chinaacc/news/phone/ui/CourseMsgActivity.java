/*
 * Shows a course introduction: the selected subject's teachers one at a time, with paging buttons,
 * followed by its class groups and their chapters. The subject comes from the "subject" intent
 * extra. With a network, SubjectManager fetches the data and reports to CourseMsgHandler; without
 * one, teachers and classes are read from the local database and shown at once. onCreate finds
 * views before it sets listeners and the title, and it creates handler before loadData passes it
 * on.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.data.SubjectManager;
import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.model.Chapter;
import com.obdera.chinaacc.news.phone.model.CwareGroup;
import com.obdera.chinaacc.news.phone.model.Resource;
import com.obdera.chinaacc.news.phone.model.Teacher;
import com.obdera.frame.data.DatabaseManager;
import com.obdera.lib.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 中间转接界面，显示课程简介，里面有一个进入学习的按钮，点击进入下个界面
 */
public class CourseMsgActivity extends BaseActivity {

	/** 选择的课程 **/
	Teacher subject;
	/** 老师 **/
	TextView teacherNameView, teacherTitleView, teacherContentView;
	/** 老师照片 **/
	ImageView teacherPicView;
	/** 图片缓存 **/
	public static HashMap<String, BitmapDrawable> imageCache = new HashMap<String, BitmapDrawable>();
	/** 课程名称 **/
	private TextView courseNameView;
	/** 播放 */
	private RadioButton lyricsButton;
	private Button actionButton, backButton;
	private LinearLayout courseContainer;
	/** 加载数据时候的进度指示 **/
	ProgressBar progressBar;
	/** 左右翻页按钮 **/
	Button leftButton, rightButton;
	SQLiteDatabase database;
	Handler handler;
	ArrayList<Resource> teachers;
	/**
	 * Position in teachers of the teacher whose name, title, memo and picture URL showData
	 * displays; it starts at 0.
	 */
	int index = 0; // 左右翻页按钮标识
	/** 当前图片地址 **/
	String currentPicUrl;

	/** 左翻页 **/
	private View.OnClickListener prevListener = new CourseMsgPrevClickListener(this);

	/** 右翻页 **/
	private View.OnClickListener nextListener = new CourseMsgNextClickListener(this);

	/** 关闭界面 **/
	private View.OnClickListener backListener = new CourseMsgCloseClickListener(this);

	/** 重新加载 **/
	private View.OnClickListener actionListener = new CourseMsgSettingsClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transition_layout);
		findViews();
		setListeners();
		initSubject();
		initHandler();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/** 查询服务端数据，无网络时读取本地数据 */
	private void loadData() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			progressBar.setVisibility(View.VISIBLE);
			// The progress bar is shown here, and the result arrives later through handler.
			new SubjectManager(handler, subject.getMsid()).fetchTeachersAndClasses();
		} else {
			teachers = NewsDao.queryMTeachers(database, subject.getMsid());
			ArrayList<CwareGroup> classes = NewsDao.queryMClasses(database,
					subject.getMsid());
			// Only classes is checked here. A null or empty teachers list is handled in showData,
			// which then disables both paging buttons.
			if (classes != null) {
				showData(teachers, classes);
			}
		}
	}

	/** 初始化数据库和当前选择的课程 */
	private void initSubject() {
		database = DatabaseManager.getInstance().getDatabase();
		// The "subject" extra must be present; without it, getTitle on null throws.
		subject = (Teacher) getIntent().getSerializableExtra("subject");
		courseNameView.setText(subject.getTitle() + "课程介绍");
	}

	/**
	 * classes must be non-null because its size is read unconditionally. teachers may be null or
	 * empty.
	 */
	final void showData(ArrayList<Resource> teachers,
			ArrayList<CwareGroup> classes) {
		// 如果老师和课程视频存在
		if (teachers != null && teachers.size() > 0) {
			// 老师条目
			leftButton.setClickable(false);
			// Left paging always starts disabled, and right paging is enabled only when there is a
			// second teacher. For example, two teachers give left off and right on.
			if (teachers.size() > 1) {
				rightButton.setClickable(true);
			} else {
				rightButton.setClickable(false);
			}

			teacherNameView.setText(teachers.get(index).getName());
			teacherTitleView.setText(teachers.get(index).getTitle());
			teacherContentView.setText(teachers.get(index).getMemo());
			currentPicUrl = teachers.get(index).getPic();

			// The thread receives the whole teacher list, not only the teacher at index.
			CourseMsgImageLoadThread thread = new CourseMsgImageLoadThread(this,
					teachers);
			thread.start();

		} else {
			leftButton.setClickable(false);
			rightButton.setClickable(false);
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		// A full-width divider 1 pixel high with 5-pixel top and bottom margins. The same params
		// object is reused for every divider.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		params.setMargins(0, 5, 0, 5);

		for (int i = 0; i < classes.size(); i++) {
			CwareGroup classTypeModel = classes.get(i);
			View classNameView = inflater.inflate(R.layout.class_name_item,
					null);
			TextView classNameTextView = (TextView) classNameView
					.findViewById(R.id.classNameTextView);
			TextView priceTextView = (TextView) classNameView
					.findViewById(R.id.priceTextView);
			LinearLayout classContentLayout = (LinearLayout) classNameView
					.findViewById(R.id.classContentLayout);

			classNameTextView.setText(classTypeModel.getName());
			priceTextView.setText("￥" + classTypeModel.getPrice());

			// Each class group gets its own inflated row, and each of its chapters is added to
			// that row's classContentLayout.
			for (int j = 0; j < classTypeModel.getChapters().size(); j++) {
				Chapter classModel = classTypeModel.getChapters().get(j);
				View classContentView = inflater.inflate(
						R.layout.class_content_item, null);
				TextView contentTitleTextView = (TextView) classContentView
						.findViewById(R.id.contentTitleTextView);
				TextView contentTextView = (TextView) classContentView
						.findViewById(R.id.contentTextView);
				contentTitleTextView.setText(classModel.getTitle());
				contentTextView.setText(classModel.getContent());

				classContentLayout.addView(classContentView);
				// 如果不是最后一个，则需要添加分割线
				if (j < classTypeModel.getChapters().size() - 1) {
					View line = new View(this);
					line.setBackgroundColor(0xFFdbdbdb);
					line.setLayoutParams(params);
					classContentLayout.addView(line, params);
				}
			}

			// Rows are appended to whatever courseContainer already holds; nothing here clears it
			// first.
			courseContainer.addView(classNameView);
		}

	}

	private void findViews() {
		courseContainer = (LinearLayout) findViewById(R.id.courseLinearLayout);
		// 返回按钮
		backButton = (Button) findViewById(R.id.backButton);
		/** 进入课程学习 **/
		lyricsButton = (RadioButton) findViewById(R.id.lyrics_button);
		// 左侧的按钮
		leftButton = (Button) findViewById(R.id.left_btn);
		// 右侧的按钮
		rightButton = (Button) findViewById(R.id.right_btn);
		// 老师的照片
		teacherPicView = (ImageView) findViewById(R.id.teacherPicImageView);
		// 课程的名称
		courseNameView = (TextView) findViewById(R.id.courseNameTextView);
		// 老师的姓名
		teacherNameView = (TextView) findViewById(R.id.teacherNameTextView);
		// 老师的简要
		teacherTitleView = (TextView) findViewById(R.id.teacherTitleTextView);
		// 老师的详细介绍
		teacherContentView = (TextView) findViewById(R.id.teacherContentTextView);
		// 进度条
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// 菜单
		actionButton = (Button) findViewById(R.id.actionButton);
	}

	private void setListeners() {
		backButton.setOnClickListener(backListener);
		actionButton.setOnClickListener(actionListener);
		lyricsButton.setOnClickListener(new CourseMsgStudyClickListener(this));
		leftButton.setOnClickListener(prevListener);
		rightButton.setOnClickListener(nextListener);
	}

	private void initHandler() {
		// Must exist before loadData runs, because loadData hands it to SubjectManager.
		handler = new CourseMsgHandler(this);
	}

	/**
	 * 打开视频列表
	 * 
	 * @param subject
	 */
	final void openCwareVideo(Teacher subject) {
		Intent cwareIntent = new Intent(this, CwareVideoActivity.class);
		cwareIntent.putExtra("subject", subject);
		startActivity(cwareIntent);
	}

	/** 打开设置 **/
	final void openSettings() {
		Intent intent = new Intent();
		intent.setClass(this, SettingActivity.class);
		startActivity(intent);
	}

}
