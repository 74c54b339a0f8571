package com.obdera.frame.push.notifier;

import android.content.Context;
import android.content.Intent;

/**
 * 推送通知管理: keeps the notification icon and starts the notification service.
 */
public class NotifierManager
{
  /** Small icon of the notifications; static, since callers drop the manager object. */
  static int icon;

  public NotifierManager(Context context)
  {
  }

  public void setIcon(int icon)
  {
    NotifierManager.icon = icon;
  }

  /**
   * Starts the notification service unless push is switched off.
   */
  public static void startService(Context context)
  {
    // Checked on every start, so a service stopped through PushSwitch stays off until it is
    // switched back on.
    if (!PushSwitch.isStopped(context))
    {
      context.startService(new Intent(context, NotificationService.class));
    }
  }
}
