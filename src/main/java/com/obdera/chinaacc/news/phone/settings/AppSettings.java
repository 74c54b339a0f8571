/*
 * A lazily created singleton over one private SharedPreferences file named "setting", with typed
 * getters and setters for display, player, version and login values. init must run before the
 * first getInstance call, because the constructor opens the preferences from the stored context.
 * Each getter returns a fixed default when its key is absent.
 */
package com.obdera.chinaacc.news.phone.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 软件设置内容的保存
 */
public class AppSettings {

	private static AppSettings instance = null;
	private static SharedPreferences prefs;
	private static Context context;
	private static String prefsName = "setting";
	private static String versionKey = "version";

	/**
	 * This runs only on the first getInstance call. If init was never called, context is null and
	 * getSharedPreferences throws a NullPointerException.
	 */
	private AppSettings() {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
	}

	/**
	 * 初始化Application的context，默认构造函数需要用到
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		AppSettings.context = context;
	}
	
	public static AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	/** 屏幕亮度模式 **/
	public int getBrightMode() {
		return prefs.getInt("bright_mode", 0);
	}

	/**
	 * 保存屏幕亮度模式
	 * 
	 * @param mode
	 */
	public void setBrightMode(int mode) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("bright_mode", mode);
		// commit writes synchronously and returns a success flag, which is ignored here; every
		// setter below does the same.
		editor.commit();
	}

	// 是否横屏显示
	public int getFullScreen() {
		return prefs.getInt("full_screen", 0);
	}

	public void setFullScreen(int fullScreen) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("full_screen", fullScreen);
		editor.commit();
	}

	// 问题和答案的字体大小设置
	public int getQuestionTextSize() {
		return prefs.getInt("question_text_size", 0);
	}

	public void setQuestionTextSize(int textSize) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("question_text_size", textSize);
		editor.commit();
	}

	/**
	 * 保存当前的版本编号
	 */
	public void setVersion(int versionCode) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(versionKey, versionCode);
		editor.commit();
	}

	/**
	 * 获得当前的版本号
	 */
	public int getVersion() {
		return prefs.getInt(versionKey, 0);
	}

	public int getMessage() {
		return prefs.getInt("message", 0);
	}

	public void setMessage(int message) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("message", message);
		editor.commit();
	}

	public String getUserName() {
		return prefs.getString("UserName", "");
	}

	public void setUserName(String userName) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("UserName", userName);
		editor.commit();
	}

	public String getPassWord() {
		return prefs.getString("PassWord", "");
	}

	public void setPassWord(String passWord) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("PassWord", passWord);
		editor.commit();
	}

	/**
	 * Reads any key as a string and returns "" when it is absent. A key stored with a non-string
	 * type makes getString throw ClassCastException.
	 */
	public String getValue(String param) {
		return prefs.getString(param, "");
	}

	/** 是否使用媒体检测 **/
	public int getMediaCheck() {
		return prefs.getInt("mediacheck", 0);
	}

	/** 手动指定视频播放的类型 **/
	public String getPlayVideoType() {
		// Falls back to the stored video_type, which itself defaults to "0", when play_video_type
		// has never been set.
		return prefs.getString("play_video_type", getVideoType());
	}

	/** 视频下载类型 **/
	public String getVideoType() {
		return prefs.getString("video_type", "0");
	}

	/**
	 * 是否使用系统播放器MediaPlayer
	 */
	public boolean isUseSysMediaPlayer(){
		return prefs.getBoolean("isUseSysMediaPlayer", true);
	}	
	
	/**
	 * 获得播放器的色度设置
	 */
	public int getChrominance() {
		// -1 is returned when no chrominance has been saved, unlike the 0 default used by the
		// other int settings.
		return prefs.getInt("chrominance", -1);
	}
}
