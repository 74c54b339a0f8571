/*
 * Runs SplashActivity under Robolectric, moving the main looper's clock by hand to check the delay
 * before it moves on and where it goes. startSplash idles 1900 ms and expects no new screen yet,
 * then idles 200 ms more and expects the next screen and a finishing splash, so the delay falls
 * between 1900 and 2100 ms. Offline, the first run of a version opens the guide with "first" set,
 * the next run opens MainActivity, and no request is sent. Online, a planted package signature is
 * hashed and sent to the sign check. The refusal toasts, opens a browser and kills the process,
 * and a second start skips both the sign and update checks.
 */
package com.obdera.chinaacc.news.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;

import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.lib.crypto.HashUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The app's start: the splash, its sign check and where it goes next. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport
{

  /** Offline (no sign check): the guide on the first run of this version, then Main, each after the splash delay; the start time is noted. */
  @Test
  public void offlineOpensGuideOnFirstRunAndMainOnceTheVersionWasSeen()
  {
    // Offline, neither the sign check nor the update check is requested, so only the timed
    // navigation is exercised.
    goOffline();
    // Cleared so that the check at the end of this test shows the splash wrote a start time.
    ModelApplication.startTime = 0;
    assertEquals(ExplanationActivity.class.getName(), startSplash().getComponent().getClassName());
    // The second start goes to MainActivity because the first start has already recorded this
    // version as seen.
    Intent main = startSplash();
    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    assertTrue(ModelApplication.startTime > 0);
    assertTrue(server.requests().isEmpty());
  }

  private static Intent startSplash()
  {
    ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
    // At 1900 ms the splash must still be showing and must not have started anything.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
    assertNull(shadowOf(splash.get()).getNextStartedActivity());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    Intent next = shadowOf(splash.get()).getNextStartedActivity();
    assertTrue(splash.get().isFinishing());
    // The "first" extra is true exactly when the next screen is the guide.
    assertEquals(next.getComponent().getClassName().endsWith("ExplanationActivity"), next.getBooleanExtra("first", false));
    splash.destroy();
    return next;
  }

  /**
   * Online: the sign check sends the package's signature; its refusal warns, opens the download page and ends the
   * app. The update check runs beside it. A start on the same day asks neither again and goes on to the guide.
   */
  @Test
  public void onlineSignCheckRefusalWarnsOpensDownloadAddressAndEndsTheApp()
  {
    Application app = RuntimeEnvironment.getApplication();
    // A fixed signature is put into the package info, so the expected hash can be computed from it
    // in the sign-check assertion below.
    Signature signature = new Signature("30820122300d06092a864886f70d01010105000382010f00");
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
        new Signature[] {signature};
    ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
    // Waits up to 10 s until the process has been killed and a dialog, the update offer, is
    // showing, since both requests run in the background.
    waitFor("the sign check's refusal and the update offer", 10000, () -> ShadowProcess.wasKilled(Process.myPid())
        && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    // The "sign" parameter is HashUtil.hash of the signature's character form.
    assertEquals(HashUtil.hash(signature.toCharsString()), server.last("/analysisApi/checkSign.shtm").params.get("sign"));
    assertEquals("请使用官方客户端！", ShadowToast.getTextOfLatestToast());
    // The browser intent is started from the application, with ACTION_VIEW and the download page
    // as its data.
    Intent browser = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("http://www.school.example/app/official.html", browser.getDataString());
    assertTrue(splash.get().isFinishing());
    // The phone-info upload carries a JSON "deviceid" field and runs alongside the checks.
    assertTrue(server.last("/analysisApi/uploadBaseInfo.shtm").params.get("content").contains("\"deviceid\""));
    splash.destroy();
    // Destroying the splash also dismisses the update dialog.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    // Clearing the recorded requests means the null checks below see only the second start.
    server.reset();
    ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).setup();
    waitFor("the phone-info upload", 10000, () -> server.last("/analysisApi/uploadBaseInfo.shtm") != null);
    // 2100 ms passes the splash delay, so the next screen has been started.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    assertEquals(ExplanationActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    // On the same day neither check is sent again, though the phone-info upload still is.
    assertNull(server.last("/analysisApi/checkSign.shtm"));
    assertNull(server.last("/analysisApi/checkUpgrade.shtm"));
    again.destroy();
  }
}
