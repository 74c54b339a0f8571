package com.obdera.frame.push.notifier;

import android.content.Context;
import android.content.Intent;

/**
 * 推送开关, kept in private preferences.
 */
public class PushSwitch
{
  private static final String PREFS = "PushSwitch";
  private static final String KEY_STOPPED = "stopped";

  /**
   * Stores the switch, then stops the notification service or starts it.
   *
   * @param stopped true when push is turned off
   */
  public static void apply(Context context, boolean stopped)
  {
    // commit writes synchronously, so isStopped, reached through startService below, already sees
    // the new value.
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        .putBoolean(KEY_STOPPED, stopped).commit();
    if (stopped)
    {
      context.stopService(new Intent(context, NotificationService.class));
    } else
    {
      NotifierManager.startService(context);
    }
  }

  static boolean isStopped(Context context)
  {
    // Push counts as on until it is switched off.
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_STOPPED, false);
  }
}
