/*
 * Covers the push path end to end. The splash must start NotificationService. push() starts that
 * service with title, message and optional uri extras and returns the newest posted notification.
 * openAndPress() opens the details screen from the notification's content intent, checks its
 * texts, clicks its button and returns the activity that the button starts. The tests check the
 * icon and texts, that an http link opens a view intent, that an intent with no extras posts
 * nothing, and that a missing or non-web uri falls back to the splash.
 */
package com.obdera.frame.push.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.ui.SplashActivity;
import com.obdera.chinaacc.zhukuai.client.NotificationDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Push: the app starts the service, a message handed to it shows as a notification that opens its details. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport
{
  private final Application app = RuntimeEnvironment.getApplication();

  /** Hands a pushed message to the service, as the push connection would, and returns the notification. */
  private Notification push(String title, String message, String uri)
  {
    Intent handed = new Intent(app, NotificationService.class).putExtra("title", title)
        .putExtra("message", message);
    // The uri extra is added only when given, so a null uri tests a message with no "uri" extra at
    // all.
    if (uri != null)
    {
      handed.putExtra("uri", uri);
    }
    Robolectric.buildService(NotificationService.class, handed).create().startCommand(0, 1);
    List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
        .getAllNotifications();
    // The shadow manager keeps every notification posted so far, so the last one is the one this
    // call just posted.
    return all.get(all.size() - 1);
  }

  /** Opens the notification's details screen and presses its button; returns the screen it opens. */
  private Intent openAndPress(Notification n, String title, String message)
  {
    // getSavedIntent reads the intent wrapped in the PendingIntent without sending it.
    Intent details = shadowOf(n.contentIntent).getSavedIntent();
    assertEquals(NotificationDetailsActivity.class.getName(), details.getComponent().getClassName());
    Activity shown = Robolectric.buildActivity(NotificationDetailsActivity.class, details).setup().get();
    List<String> texts = new ArrayList<>();
    Button button = null;
    // Takes the first child of the content view as the layout root. Only its direct children are
    // scanned, so nested views are not seen.
    ViewGroup root = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
    for (int i = 0; i < root.getChildCount(); i++)
    {
      View v = root.getChildAt(i);
      // Button extends TextView, so it must be tested first; otherwise its label would be counted
      // as one of the texts.
      if (v instanceof Button)
      {
        button = (Button) v;
      }
      else if (v instanceof TextView)
      {
        texts.add(((TextView) v).getText().toString());
      }
    }
    // The root's direct TextViews must be exactly the title and then the message, with no others.
    assertEquals(List.of(title, message), texts);
    // If no Button is a direct child of the root, button is still null here and this call throws.
    button.performClick();
    // Pressing the button must finish the details screen.
    assertTrue(shown.isFinishing());
    return shadowOf(shown).getNextStartedActivity();
  }

  @Test
  public void pushedMessageShowsWithTheAppIconAndOpensItsLink()
  {
    goOffline();
    ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
    // Starting the splash must start the push service.
    assertEquals(NotificationService.class.getName(),
        shadowOf(app).getNextStartedService().getComponent().getClassName());
    // The splash is torn down before any message is pushed.
    splash.pause().stop().destroy();

    Notification n = push("考试通知", "准考证打印已开放", "http://www.school.example/info/1001.html");
    // The small icon must be the app's icon resource.
    assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
    assertEquals("考试通知", n.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("准考证打印已开放", n.extras.getString(Notification.EXTRA_TEXT));
    Intent link = openAndPress(n, "考试通知", "准考证打印已开放");
    assertEquals(Intent.ACTION_VIEW, link.getAction());
    assertEquals(Uri.parse("http://www.school.example/info/1001.html"), link.getData());
  }

  @Test
  public void messageWithoutAWebLinkOpensTheAppAndAnEmptyStartShowsNothing()
  {
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // An intent with no title or message extras.
    Robolectric.buildService(NotificationService.class, new Intent(app, NotificationService.class)).create()
        .startCommand(0, 1);
    // An empty start posts no notification.
    assertEquals(0, shadowOf(nm).size());

    // null means no uri extra at all; the ftp link covers a scheme that is not a web link. Both
    // must open the splash.
    for (String uri : new String[] {null, "ftp://files.example/a.txt"})
    {
      Intent launch = openAndPress(push("课程更新", "新增第3章", uri), "课程更新", "新增第3章");
      assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
      assertEquals(app.getPackageName(), launch.getComponent().getPackageName());
      assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
      assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
    // Two notifications: none from the empty start, plus one from each pass of the loop.
    assertEquals(2, shadowOf(nm).size());
  }
}
