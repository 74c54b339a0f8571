/*
 * Login screen. It finds the views, creates a LoginHandler, and on submit or on a returned account
 * shows a waiting dialog. When the network is up it passes the stored username and password to
 * LoginManager along with that handler. The listeners and the handler get this activity, and login
 * and dismissProgressDialog are package-visible so they can reach them. With no network the dialog
 * is closed at once and a toast asks for a connection.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.data.LoginManager;
import com.obdera.lib.util.NetworkUtils;
import com.obdera.lib.widget.DialogUtil;
import com.obdera.lib.widget.ToastUtil;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity {
	/** 用户名输入框 **/
	EditText usernameEdit;
	/** 密码输入框 **/
	EditText passwordEdit;
	/** 提交按钮 **/
	private Button loginButton;
	/** 返回按钮 **/
	private Button backButton;
	/** 顶部标题栏 **/
	private TextView titleView;
	private Button registerButton;
	LoginActivity activity;
	/** 等待窗口 **/
	private ProgressDialog progressDialog;
	/**
	 * Credentials that login() sends. They are read from these fields, not from the edit boxes, so
	 * they must be set before login() runs.
	 */
	String username;
	String password;
	private Handler handler;
	private ModelApplication application;
	private Button actionButton;

	/**
	 * 创建Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// init runs first so that activity and application are set before the handler and
		// listeners use them.
		init();
		initHandler();
		findViews();
		bindListeners();
	}

	/**
	 * 初始化
	 */
	private void init() {
		activity = this;
		application = (ModelApplication) getApplication();
	}

	/**
	 * 发现控件
	 */
	private void findViews() {
		usernameEdit = (EditText) this.findViewById(R.id.login_edit_user);
		passwordEdit = (EditText) this.findViewById(R.id.login_edit_password);
		loginButton = (Button) this.findViewById(R.id.login_btn_ok);
		registerButton = (Button) this.findViewById(R.id.login_btn_register);

		backButton = (Button) this.findViewById(R.id.backButton);
		actionButton = (Button) this.findViewById(R.id.actionButton);
		// The shared title bar's action button has no use on this screen.
		actionButton.setVisibility(View.GONE);
		titleView = (TextView) this.findViewById(R.id.titlebarTextView);
		titleView.setText("用户登录");
	}

	/**
	 * 登陆
	 */
	final void login() {
		// The dialog opens before the network check, so both branches must close it; the offline
		// branch closes it right away.
		showProgressDialog(getString(R.string.being_login));
		if (NetworkUtils.isNetworkAvailable(activity)) {
			// 执行登陆操作
			new LoginManager(activity, handler, application, username, password)
					.loginWithoutProgress();
		} else {
			dismissProgressDialog();
			ToastUtil.show(activity, "请连接网络");
		}
	}

	/**
	 * 绑定
	 */
	private void bindListeners() {
		// 返回按钮
		backButton.setOnClickListener(new LoginCancelClickListener(this));
		// 登陆按钮
		loginButton.setOnClickListener(new LoginSubmitClickListener(this));
		registerButton.setOnClickListener(new LoginRegisterClickListener(this));

	}

	/**
	 * 接收返回的账户信息并登录
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen may return no data, and then nothing happens. Request code 0 carries a
		// username and password, which are put in the boxes and logged in with straight away.
		if (data != null) {
			switch (requestCode) {
			case 0:
				username = data.getStringExtra("username");
				password = data.getStringExtra("password");
				usernameEdit.setText(username);
				passwordEdit.setText(password);
				login();
				break;
			default:
				break;
			}
		}
	}

	private void initHandler() {
		handler = new LoginHandler(this);
	}

	/**
	 * 显示等待窗口
	 * 
	 * @param msg
	 *            显示信息
	 */
	private void showProgressDialog(final String msg) {
		// Each call creates a new dialog and overwrites the field, so dismissProgressDialog only
		// closes the latest one.
		progressDialog = DialogUtil.createProgressDialog(activity, msg);
		progressDialog.show();
	}

	/**
	 * 删除等待窗口
	 */
	final void dismissProgressDialog() {
		// The null check covers a call made before any dialog was shown.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

}
