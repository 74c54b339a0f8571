/*
 * Records per-API update times in a private SharedPreferences file and answers whether a cached
 * API response should be refreshed. init must run first. Until it does, prefs is null, so
 * recordUpdateTime does nothing and isCacheValid returns false for any non-zero exp.
 */
package com.obdera.frame.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.logger.Logger;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;

/**
 * API缓存
 * 
 */
public class ApiCache {
	
	protected static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences("ApiCache", Context.MODE_PRIVATE);
	}

	/**
	 * 记录更新时间
	 * 
	 * @param api 接口地址
	 */
	public static void recordUpdateTime(String api) {
		if (prefs != null && StringUtil.isNotNull(api)) {
			SharedPreferences.Editor editor = prefs.edit();
			// The key is the hash of the api string, so isCacheValid must hash the same way to
			// find the stored time.
			editor.putString(hashKey(api), DateUtil.getCurrentTime());
			editor.commit();
			Logger.infoFormat("ApiCache", "更新接口缓存至当前时间,api=%s", api);
		}
	}

	private static String hashKey(String key) {
		return HashUtil.hash(key);
	}

	/**
	 * 验证缓存是否需要更新
	 * 
	 * @param exp 缓存时效，为0时总是返回true
	 * @param api 接口地址
	 * @return true:没有记录或已超过时效 false:仍在时效内
	 */
	public static boolean isCacheValid(int exp, String api) {
		boolean result = true;
		if (exp == 0) {
			result = true;
		} else {
			if (prefs != null && StringUtil.isNotNull(api)) {
				int exceed = DateUtil.getPassedTime(prefs.getString(
						hashKey(api), ""));
				// A result of -1 gives true and 0 gives false. Otherwise, with exp 60, a passed
				// time of 60 gives true and 59 gives false.
				if (exceed == -1) {
					result = true;
				} else if (exceed == 0) {
					result = false;
				} else if (exceed >= exp) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}
}
