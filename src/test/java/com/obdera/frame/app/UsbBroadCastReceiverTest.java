package com.obdera.frame.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.chinaacc.news.phone.ui.SplashActivity;
import com.obdera.frame.activity.ActivityManager;
import com.obdera.frame.data.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The manifest's SD card receiver: a card mounted while the app runs takes the database, eject ends the app. */
@RunWith(RobolectricTestRunner.class)
public class UsbBroadCastReceiverTest extends AppTestSupport
{
  @Test
  public void mountMovesTheDatabaseToTheCardWhileAScreenIsOpenAndEjectEndsTheApp()
  {
    Application app = RuntimeEnvironment.getApplication();
    // Screens left open by earlier tests in this JVM share the app's static stack.
    ActivityManager.getInstance().finishAllActivities();
    DatabaseManager db = DatabaseManager.getInstance();
    // Before any card is mounted, the database lives under the app's files dir.
    assertTrue(db.getDatabase().getPath().startsWith(app.getFilesDir().getPath()));
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // The system's intents carry the card's file: uri, but Robolectric registers the manifest's
    // receivers by their actions only, so the intents sent here carry none.

    broadcast(app, new Intent(Intent.ACTION_MEDIA_MOUNTED));
    // A mount with no screen on the ActivityManager stack leaves the database where it is.
    assertFalse(db.externalStorage);

    goOffline();
    Robolectric.buildActivity(SplashActivity.class).setup();
    // The next mount is acted on only because a screen is now open.
    assertTrue(ActivityManager.getInstance().size() > 0);
    broadcast(app, new Intent(Intent.ACTION_MEDIA_MOUNTED));
    assertTrue(db.externalStorage);
    assertTrue(db.getDatabase().getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
    // Mount moves the database but keeps the process; only eject finishes every screen and kills
    // it.
    assertFalse(ShadowProcess.wasKilled(Process.myPid()));

    broadcast(app, new Intent(Intent.ACTION_MEDIA_EJECT));
    assertEquals(0, ActivityManager.getInstance().size());
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }

  private static void broadcast(Application app, Intent intent)
  {
    app.sendBroadcast(intent);
    // sendBroadcast only queues delivery on the main looper. Idling it runs the receiver before
    // the asserts that follow.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
