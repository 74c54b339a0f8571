/*
 * Startup screen that prepares settings and push notifications, then decides which screen comes
 * next. The overridden initData loads the settings and starts the push service, and goToMain
 * either tries an automatic login with saved credentials when the network is usable or moves
 * straight on. openNextScreen shows the explanation screen when the stored version code differs
 * from the installed one and the main screen otherwise, then finishes the splash.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.Intent;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.config.AppConfig;
import com.obdera.chinaacc.news.phone.data.LoginManager;
import com.obdera.chinaacc.news.phone.settings.AppSettings;
import com.obdera.frame.activity.BaseSplashActivity;
import com.obdera.frame.push.notifier.NotifierManager;
import com.obdera.lib.util.NetworkUtils;

public class SplashActivity extends BaseSplashActivity {

	/**
	 * Set in initData and handed to LoginManager by autoLogin.
	 */
	private ModelApplication application;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/** 禁用back键 */
	@Override
	public void onBackPressed() {
	}

	/********** 自定义方法 ************/

	/** 初始化信息推送 */
	private void initPush() {
		// 初始化通知信息, 绑定推送服务
		NotifierManager notifierManager = new NotifierManager(this);
		notifierManager.setIcon(R.drawable.icon);
		NotifierManager.startService(this);
	}

	private void initSettings() {
		// 初始化设置
		AppSettings.init(this);
		// Sets up AppSettings, which autoLogin and openNextScreen read through getInstance.
		AppConfig.loadIds(this);
	}

	/** 首次运行新版本时进入说明页, 否则进入主界面 */
	private void openNextScreen() {
		// Falls back to 1 when the package lookup fails, so a stored version of 1 then counts as
		// unchanged.
		int version = 1;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		// Example: stored 3 and installed 4 saves 4, resets the message setting to 1 and opens the
		// explanation screen with first set to true; the next launch sees 4 and opens the main
		// screen.
		if (AppSettings.getInstance().getVersion() != version) {

			// 初始化为1
			AppSettings.getInstance().setVersion(version);
			AppSettings.getInstance().setMessage(1);
			intent.setClass(SplashActivity.this, ExplanationActivity.class);
			intent.putExtra("first", true);
		} else {
			intent.setClass(SplashActivity.this, MainActivity.class);
		}

		// 跳转到主界面
		startActivity(intent);
		// Custom enter and exit animations replace the default transition, and finish removes the
		// splash from the back stack.
		overridePendingTransition(R.anim.enter, R.anim.exit);
		finish();
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		String userName = AppSettings.getInstance().getUserName();
		String password = AppSettings.getInstance().getPassWord();
		// A login is attempted only when both a name and a password are saved; in that branch this
		// method does not open the next screen itself.
		if (!userName.equals("") && !password.equals("")) {
			LoginManager lm = new LoginManager(SplashActivity.this, application, userName, password);
			lm.login();
		} else {
			openNextScreen();
		}
	}

	@Override
	protected void initData() {
		application = (ModelApplication) getApplication();
		// Records the launch time in a static field of ModelApplication.
		ModelApplication.startTime = System.currentTimeMillis();
		// 初始化设置
		initSettings();
		// 初始化信息推送
		initPush();
	}

	@Override
	protected void goToMain() {
		// Automatic login is tried only when a network is available and not restricted; otherwise
		// the next screen opens at once.
		if (NetworkUtils.isNetworkAvailable(SplashActivity.this) && !NetworkUtils.isRestricted(SplashActivity.this)) {
			autoLogin();
		} else {
			openNextScreen();
		}

	}

	@Override
	protected void setupWindow() {
		setContentView(R.layout.splash_layout);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initListener() {
		
	}
}
