package com.obdera.frame.push.notifier;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送通知服务: shows each message handed to it (extras {@code title}, {@code message}, {@code uri})
 * as a notification that opens the notification details screen.
 */
public class NotificationService extends Service
{
  /** Details screen of the app, named by class name since the frame imports no app class. */
  private static final String DETAILS_ACTIVITY =
      "com.obdera.chinaacc.zhukuai.client.NotificationDetailsActivity";

  /**
   * Shared by all instances and only incremented, so no notification replaces an earlier one.
   */
  private static int notificationId = 0;

  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // A null intent or one without title and message posts nothing.
    if (intent != null && (intent.hasExtra("title") || intent.hasExtra("message")))
    {
      notify(intent.getStringExtra("title"), intent.getStringExtra("message"),
          intent.getStringExtra("uri"));
    }
    // The system does not restart the service after killing it.
    return START_NOT_STICKY;
  }

  private void notify(String title, String message, String uri)
  {
    notificationId++;
    Intent detail = new Intent().setClassName(this, DETAILS_ACTIVITY);
    detail.putExtra("title", title);
    detail.putExtra("message", message);
    detail.putExtra("uri", uri);
    detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The request code is the notification id, so FLAG_UPDATE_CURRENT cannot overwrite the extras
    // of an earlier notification's intent.
    PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, detail,
        PendingIntent.FLAG_UPDATE_CURRENT);
    Notification notification = new Notification.Builder(this)
        .setSmallIcon(NotifierManager.icon != 0 ? NotifierManager.icon : getApplicationInfo().icon)
        .setContentTitle(title)
        .setContentText(message)
        .setContentIntent(contentIntent)
        .setAutoCancel(true)
        .build();
    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    manager.notify(notificationId, notification);
  }
}
