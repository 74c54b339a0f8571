// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which is not available:
// page start/stop reports are dropped.
package com.umeng.analytics;

import android.content.Context;

/**
 * Analytics session hooks; nothing is reported.
 */
public class MobclickAgent
{
  /**
   * Called when an activity resumes; does nothing.
   */
  public static void onResume(Context context)
  {
  }

  /**
   * Called when an activity pauses; does nothing.
   */
  public static void onPause(Context context)
  {
  }
}
