/*
 * Second-level screen that lists subjects as expandable groups whose course-ware children are
 * fetched one group at a time. onCreate looks up the views, binds the back button, creates the
 * SubjectDataHandler and requests the subject list when online. groups, childItems and adapter are
 * package-visible, and initAdapter, loadCwares and openCware are final package methods for the
 * classes in this package that work with the screen. A static instance field points at the live
 * activity and is cleared when that same activity is destroyed.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.adapter.GroupedExpandableAdapter;
import com.obdera.chinaacc.news.phone.data.CwareFetcher;
import com.obdera.chinaacc.news.phone.data.SubjectListTask;
import com.obdera.chinaacc.news.phone.model.Category;
import com.obdera.chinaacc.news.phone.model.Cware;
import com.obdera.lib.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级页面
 * 
 * 
 */
public class SubjectActivity extends BaseActivity {
	/** 记录当前类的实例 */
	public static SubjectActivity instance;
	private ExpandableListView listView;
	private Button backButton;
	private Handler handler;
	List<Category> groups;
	/**
	 * Parallel to groups: entry i holds the course-ware for group i and starts as an empty list.
	 */
	List<List<Cware>> childItems;
	GroupedExpandableAdapter adapter;
	/**
	 * Listeners are created during field initialization, so they hold this activity before
	 * onCreate runs.
	 */
	private View.OnClickListener backClickListener = new SubjectCloseClickListener(this);
	private ExpandableListView.OnGroupClickListener groupClickListener = new SubjectGroupClickListener(this);
	private ExpandableListView.OnChildClickListener childClickListener = new SubjectChildClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cware_video_layout);
		/** 记录当前类的实例 */
		storeInstance();
		findViews();
		bindListeners();
		initHandler();
		bindBackButton();
		loadSubjects();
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
		// Clears the static reference only if it still points here, so a newer instance stored
		// meanwhile is kept.
		if (instance == this) {
			instance = null;
		}
	}

	/** 记录当前类的实例 */
	private void storeInstance() {
		instance = this;
	}

	private void bindBackButton() {
		backButton.setOnClickListener(backClickListener);
	}

	private void bindListeners() {
		backButton.setOnClickListener(backClickListener);
	}

	private void findViews() {
		listView = (ExpandableListView) findViewById(R.id.subjectListView);
		backButton = (Button) findViewById(R.id.backButton);
	}

	private void initHandler() {
		handler = new SubjectDataHandler(this);
	}

	final void initAdapter() {
		// The adapter is built only once: if the list already has one, or no groups have arrived
		// yet, nothing changes.
		adapter = (GroupedExpandableAdapter) listView.getExpandableListAdapter();
		if (adapter == null && groups != null) {
			if (childItems == null) {
				childItems = new ArrayList<List<Cware>>();
			}

			// child items
			for (int i = 0; i < groups.size(); i++) {
				childItems.add(i, new ArrayList<Cware>());
			}
			adapter = new GroupedExpandableAdapter(this, groups, childItems);
			listView.setAdapter(adapter);
			listView.setOnGroupClickListener(groupClickListener);
			listView.setOnChildClickListener(childClickListener);
		}
	}

	final void loadCwares(String cwareId, int groupPosition) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			// The group position is passed to the fetcher as a string, so group 2 becomes "2";
			// nothing is requested offline.
			new CwareFetcher(handler, cwareId, groupPosition + "").fetch();
		}
	}

	private void loadSubjects() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			// Offline no request is made, so no groups arrive and no adapter is built from this
			// call.
			new SubjectListTask(handler).requestSubjectList();
		}
	}

	final void openCware(String cwareId, String cwareName, String cwareUrl, String cwId) {
		Intent intent = new Intent();

		Bundle extras = new Bundle();
		// These extras keys, including cwID beside cwareId, are the names CwareActivity has to
		// read.
		extras.putString("cwareId", cwareId);
		extras.putString("cwID", cwId);
		extras.putString("cwareName", cwareName);
		extras.putString("cwareUrl", cwareUrl);

		intent.setClass(this, CwareActivity.class);
		intent.putExtras(extras);
		startActivity(intent);
	}
}
