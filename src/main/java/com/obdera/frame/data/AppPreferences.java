/*
 * Opens one private SharedPreferences store, named by the appname config property, and shares it
 * through a static field with every subclass. init must run before any read or write, since the
 * store stays null when the config or appname is missing.
 */
package com.obdera.frame.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.config.BaseConfig;
import com.obdera.lib.util.StringUtil;

import java.util.Properties;

/**
 * 工作：用于存储键值对<br>
 */
public class AppPreferences {

	private static Context appContext;
	public static SharedPreferences preferences;
	private static AppPreferences instance;
	private static String appName;

	public static void init(Context pContext) {
		appContext = pContext;
		// 读取配置属性
		Properties p = BaseConfig.getInstance().getProperties();
		if (p != null) {
			appName = p.getProperty("appname");
			if (StringUtil.isNotEmpty(appName)) {
				preferences = appContext.getSharedPreferences(appName, Context.MODE_PRIVATE);
			}
		}
	}

	public static AppPreferences getInstance() {
		if (instance == null) {
			instance = new AppPreferences();
		}
		return instance;
	}

	public String getString(String pKey) {
		return preferences.getString(pKey, "");
	}

	public void putString(String pKey, String pValue) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(pKey, pValue);
		// commit writes synchronously, so the value is on disk when putString returns.
		editor.commit();
	}

}
