/*
 * Shows the About screen: a fixed title, the installed version name, and feedback and back buttons
 * wired to their listeners. The layout must be set before initViews looks up views, and initViews
 * must run before fillText and bindListeners use them. The action button is hidden.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;

/**
 * 关于我们的界面，其中包括版本信息和意见反馈的功能
 */
public class AboutActivity extends BaseActivity {
	
	private TextView titleView, versionView;
	/** 意见反馈 **/
	private Button feedbackButton, backButton, actionButton;
	/** 点击返回 **/
	View.OnClickListener backListener = new AboutCloseClickListener(this);
	private View.OnClickListener feedbackListener = new AboutFeedbackListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		initViews();
		fillText();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		versionView = (TextView) findViewById(R.id.versionNameText);
		feedbackButton = (Button) findViewById(R.id.feedback_button);
		backButton = (Button) findViewById(R.id.backButton);
		actionButton = (Button) findViewById(R.id.actionButton);
		actionButton.setVisibility(View.GONE);
	}

	private void fillText() {
		titleView.setText("关于");
		versionView.setText("版本号：" + getVersionName());
	}

	/**
	 * 把事件监听器绑定到各个控件上
	 */
	private void bindListeners() {
		feedbackButton.setOnClickListener(feedbackListener);
		backButton.setOnClickListener(backListener);
	}

	/**
	 * 获得软件使用的版本名称（前台显示用）
	 */
	public String getVersionName() {
		// Returns "" when the package lookup fails, so the label then shows only its "版本号："
		// prefix.
		String version = "";
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

}
