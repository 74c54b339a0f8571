/*
 * Declares a configuration source that is set up with a context and file name before its
 * properties are read.
 */
package com.obdera.frame.config;

import android.content.Context;

import java.util.Properties;

/**
 * 配置文件读取接口
 * 
 */
public interface Config {

	public void init(Context context, String fileName);

	/**
	 * 获得配置文件的属性
	 * 
	 * @return 属性列表
	 */
	public Properties getProperties();
}
