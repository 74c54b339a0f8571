/*
 * Account screen for a logged-in user. It shows the user name held by ModelApplication and wires
 * the back and quit buttons to listeners that receive this activity.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;

/**
 * 登出界面
 * 
 */
public class LoginOutActivity extends BaseActivity {
	LoginOutActivity activity;
	ModelApplication application;
	private TextView countView;
	private Button quitButton;
	private Button backButton;
	private TextView titleView;
	private Button actionButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginout);
		init();
		findViews();
		bindListeners();
	}

	/**
	 * 初始化参数
	 */
	private void init() {
		activity = this;
		application = (ModelApplication) getApplication();
	}

	/**
	 * 发现控件
	 */
	private void findViews() {
		countView = (TextView) this.findViewById(R.id.count);
		quitButton = (Button) this.findViewById(R.id.quit);
		// The name comes from the application object, so it must have been set there at login. An
		// empty name shows only the label.
		countView.setText("已登录账户: " + application.getUserName());
		backButton = (Button) findViewById(R.id.backButton);
		actionButton = (Button) findViewById(R.id.actionButton);
		// The title bar's action button is unused here.
		actionButton.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		titleView.setText("账户");
	}

	/**
	 * 绑定
	 */
	private void bindListeners() {
		// 返回按钮
		backButton.setOnClickListener(new LoginOutCloseClickListener(this));
		// 注销按钮
		quitButton.setOnClickListener(new LogoutClickListener(this));
	}

}
