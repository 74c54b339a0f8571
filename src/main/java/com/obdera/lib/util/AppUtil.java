package com.obdera.lib.util;

import android.content.Context;

/**
 * App facts used by the add-on downloader.
 */
public class AppUtil
{
  /**
   * The add-on download's original URL key: the package name.
   */
  public static String getTestUrl(Context context)
  {
    // This is the same value as PhoneUtil.getAppKey.
    return context.getPackageName();
  }
}
