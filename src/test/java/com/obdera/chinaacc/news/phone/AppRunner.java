package com.obdera.chinaacc.news.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.ui.SplashActivity;
import com.obdera.chinaacc.news.phone.ui.player.Player;
import com.obdera.chinaacc.news.phone.ui.player.PlayerHost;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import standin.server.StandInServer;

/**
 * The start command: does the host's part of launching the app. Starts the stand-in server, points the JVM's
 * proxy at it, starts SplashActivity (or the screen named by -Dscreen, as an explicit intent would) and follows
 * each screen the app opens for -Dseconds, printing its class and visible text and saving a PNG under
 * target/screens. The course player gets the course screen's intent (courseware 101, first video), its media
 * through the stand-in and a video surface (PlayerHost). Robolectric's TabHost starts no tab screen, so the
 * current tab's screen is started from its intent, as the TabHost would. Not part of the default test run (its name matches no
 * test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner
{
  /**
   * This numbers the PNG files so they sort in the order the screens were shown.
   */
  private int shots;

  @Test
  public void run() throws Exception
  {
    StandInServer server = StandInServer.start();
    server.useAsProxy();
    PlayerHost.mediaThroughStandIn();
    Application app = RuntimeEnvironment.getApplication();
    String screen = System.getProperty("screen", SplashActivity.class.getName());
    Activity current = open(new Intent().setClassName(app, screen));
    // Defaults to 40 seconds of real time.
    long end = System.currentTimeMillis() + Long.getLong("seconds", 40) * 1000;
    long shownAt = System.currentTimeMillis();
    boolean shown = false;
    while (System.currentTimeMillis() < end)
    {
      // idleFor runs delayed main-looper tasks in simulated time, 100 ms per pass. The sleep lets
      // background threads make real progress.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(50);
      // The shot waits 1.5 s of real time after opening so loaded content appears.
      if (!shown && System.currentTimeMillis() - shownAt > 1500)
      {
        show(current);
        shown = true;
      }
      Intent next = shadowOf(app).getNextStartedActivity();
      if (next != null)
      {
        // A screen that moves on quickly still gets its shot before it is left.
        if (!shown)
        {
          show(current);
        }
        // Implicit intents and intents to other apps are only printed. continue skips the process
        // check for this pass.
        if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName()))
        {
          System.out.println("== opens outside the app: " + next);
          continue;
        }
        current = open(next);
        shownAt = System.currentTimeMillis();
        shown = false;
      }
      if (ShadowProcess.wasKilled(android.os.Process.myPid()))
      {
        System.out.println("== the app ended its process");
        break;
      }
    }
    if (!shown)
    {
      show(current);
    }
    server.stop();
  }

  private Activity open(Intent intent) throws Exception
  {
    // The intent must name a component. A class that is no Activity throws ClassCastException.
    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    System.out.println("== starts " + type.getName());
    if (type == Player.class)
    {
      // Either way, PlayerHost.surface gives the player its video surface.
      return PlayerHost.surface(intent.getExtras() == null ? PlayerHost.open(0, 0).get()
          : Robolectric.buildActivity(Player.class, intent).setup().get());
    }
    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    if (activity instanceof TabActivity)
    {
      // The tab host is shot first, then the current tab's screen is opened. The recursion also
      // covers nested tab screens.
      show(activity);
      return open(shadowOf(shadowOf(((TabActivity) activity).getTabHost()).getCurrentTabSpec()).getContentAsIntent());
    }
    return activity;
  }

  private void show(Activity activity) throws Exception
  {
    View root = activity.getWindow().getDecorView();
    StringBuilder text = new StringBuilder();
    collect(root, text);
    System.out.println("== screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
    System.out.print(text);
    // createBitmap throws for a zero width or height, which a view that was never laid out has.
    int width = Math.max(root.getWidth(), 1);
    int height = Math.max(root.getHeight(), 1);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    root.draw(new android.graphics.Canvas(bitmap));
    File dir = new File(System.getProperty("screens.dir", "target/screens"));
    dir.mkdirs();
    // For example "03-SplashActivity.png".
    File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
    try (FileOutputStream out = new FileOutputStream(file))
    {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("== saved " + file);
  }

  private static void collect(View view, StringBuilder text)
  {
    // A hidden view and all its children are left out of the text.
    if (!view.isShown())
    {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0)
    {
      text.append("  ").append(((TextView) view).getText()).append('\n');
    }
    if (view instanceof ViewGroup)
    {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
      {
        collect(((ViewGroup) view).getChildAt(i), text);
      }
    }
  }
}
