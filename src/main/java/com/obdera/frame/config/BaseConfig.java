/*
 * Loads a properties file from the app assets once and hands it out through a shared singleton.
 * init stores the context and asset file name, and getProperties reads the file on its first call
 * and caches it in the static props shared by every instance.
 */
package com.obdera.frame.config;

import android.content.Context;

import com.obdera.frame.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 默认的配置文件实现类
 * 
 */
public class BaseConfig implements Config {

	protected static String TAG = "BaseConfig";
	protected String fileName;
	protected Context context;
	protected static Properties props;
	protected static Config instance;

	public static Config getInstance() {
		if (instance == null) {
			instance = new BaseConfig();
		}
		return instance;
	}

	/**
	 * 获得配置文件的属性
	 */
	@Override
	public Properties getProperties() {
		// Before init this returns null. If the asset cannot be opened, props stays null and the
		// next call tries again.
		if (props == null && context != null) {
			try (InputStream is = context.getAssets().open(fileName)) {
				props = new Properties();
				props.load(is);
				Logger.info(TAG, "读取配置文件成功");
			} catch (IOException e) {
				Logger.debug(TAG, "读取配置文件失败" + e.toString());
				e.printStackTrace();
			}
		}
		return props;
	}

	@Override
	public void init(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
	}

}
