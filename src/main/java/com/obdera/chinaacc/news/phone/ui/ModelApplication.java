/*
 * Application object holding the session state the screens share (user name, password, uid, sid
 * and a login flag). It also keeps static start and end times used for the stay-time upload. On
 * creation it initialises AppSettings and sets the app icon. Its createCacheDirs and initConfig
 * overrides prepare the external storage folders and load the properties configuration through
 * BaseConfig.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.os.Environment;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.config.AppConfig;
import com.obdera.chinaacc.news.phone.settings.AppSettings;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.BaseConfig;
import com.obdera.lib.util.FileUtil;
import com.obdera.lib.util.StorageUtil;
import com.obdera.lib.widget.ToastUtil;

import java.io.File;

/**
 * 支持应用程序
 * 
 */
public class ModelApplication extends BaseApplication {
	/** 进入时间 **/
	public static long startTime;
	/** 离开时间 **/
	public static long endTime;
	
	private boolean enabled = false;
	private String currentTid = "-1";
	/** 用户名 **/
	private String userName = "";
	/** 密码 **/
	private String passWord = "";
	/** 用户id, "" when not logged in **/
	private String uid = "";
	/** 会话id **/
	private String sid = "";
	/** 是否已登录 **/
	private boolean login;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setCurrentTid(String currentTid) {
		this.currentTid = currentTid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(final String passWord) {
		this.passWord = passWord;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppSettings.init(this);
		this.setAppIcon(R.drawable.icon);
	}

	/**
	 * 建立SD卡缓存
	 */
	@Override
	protected void createCacheDirs() {
		// When the SD card is unavailable, nothing is created and the space check is skipped too.
		if (StorageUtil.isSdCardAvailable()) {
			String basedir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// Each folder path is the external storage root plus a path from AppConfig.
			FileUtil.createDir(basedir + File.separator + AppConfig.dbDir()); // 创建数据库文件夹
			FileUtil.createDir(basedir + File.separator + AppConfig.logDir()); // 创建日志文件夹
			FileUtil.createDir(basedir + File.separator + AppConfig.imageDir()); // 创建图片缓存文件夹
			// .nomedia is created here as a directory inside the image folder.
			FileUtil.createDir(basedir + File.separator + AppConfig.imageDir()
					+ File.separator + ".nomedia"); // 防止图片文件夹被图库扫描到

			// Low space only triggers a toast; the folders have already been made.
			if (!StorageUtil.hasEnoughSpace(50, basedir)) {
				ToastUtil.show(this, "空间不足");
			}
		}
	}

	/**
	 * 初始化配置文件
	 */
	@Override
	protected void initConfig() {
		BaseConfig.getInstance().init(context,
				"@chinaacc.com.zhukuai.properties");

	}

}
