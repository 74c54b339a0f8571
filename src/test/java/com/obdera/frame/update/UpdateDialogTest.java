/*
 * Tests UpdateDialog hosted by a bare Activity and answered by the test server.
 * checkAutomatically() builds the dialog with true, records the info arrays and errors its
 * listeners report, and then calls check(). offered() waits until the dialog's alertDialog is
 * showing and cannot be cancelled. The three tests press one button each: neutral ignores the
 * update and is not offered it again, positive downloads and starts the installer, and negative on
 * a forced update kills the process. For the forced case the test copies the server's data folder
 * and raises the minimum version in that copy.
 */
package com.obdera.frame.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.obdera.Resources.StringResources;
import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.frame.cache.ApiCache;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The splash's update check, hosted by a screen started directly (online the splash's sign check ends
 * the app): offer, ignore, download and install, and the refused forced update.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest extends AppTestSupport
{
  private static final String APK = "http://download.example/app/zhukuai-2.0.apk";
  private Activity host;
  /**
   * Each entry is the array passed to the info listener, for example {"2", APK} after an ignore.
   */
  private final List<String[]> notUpgraded = new ArrayList<>();
  private final List<String> errors = new ArrayList<>();

  @Before
  public void startHost()
  {
    host = Robolectric.buildActivity(Activity.class).setup().get();
  }

  private UpdateDialog checkAutomatically()
  {
    UpdateDialog dialog = new UpdateDialog(host, true);
    dialog.setInfoListener(info -> notUpgraded.add(info));
    dialog.setErrorListener(errors::add);
    dialog.check();
    return dialog;
  }

  private AlertDialog offered(UpdateDialog dialog)
  {
    // alertDialog is read directly and is null until the dialog has been built, so both checks are
    // needed.
    waitFor("the update dialog", 10000, () -> dialog.alertDialog != null && dialog.alertDialog.isShowing());
    assertFalse(shadowOf(dialog.alertDialog).isCancelable());
    return dialog.alertDialog;
  }

  private static void click(AlertDialog dialog, int button)
  {
    dialog.getButton(button).performClick();
    // Idling the main looper runs what the click posted (toast, listeners, dialogs) before the
    // assertions.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A newer version is offered; ignoring it goes on without upgrading and it is not offered again. */
  @Test
  public void newerVersionIsOfferedAndAnIgnoredOneIsNotOfferedAgain()
  {
    AlertDialog shown = offered(checkAutomatically());
    // The check request must send the host's package name as the "appkey" parameter.
    assertEquals(host.getPackageName(), server.last("/analysisApi/checkUpgrade.shtm").params.get("appkey"));
    assertFalse("the splash asks again only after 3 days", ApiCache.isCacheValid(3, UpdateDialog.upgradeUrl));
    click(shown, DialogInterface.BUTTON_NEUTRAL);
    assertFalse(shown.isShowing());
    assertEquals("忽略后仍可在设置中手动升级", ShadowToast.getTextOfLatestToast());
    // The info holds the version and the apk link from the server's answer.
    assertArrayEquals(new String[] {"2", APK}, notUpgraded.get(0));

    UpdateDialog again = checkAutomatically();
    // The second check answers only through the info listener with no dialog, so it waits on the
    // list size instead of calling offered().
    waitFor("the second answer", 10000, () -> notUpgraded.size() == 2);
    assertNull(again.alertDialog);
    assertTrue(errors.isEmpty());
  }

  /** Update downloads the apk with a progress bar and hands it to the package installer. */
  @Test
  public void updateDownloadsTheApkAndOpensTheInstaller()
  {
    AlertDialog shown = offered(checkAutomatically());
    click(shown, DialogInterface.BUTTON_POSITIVE);
    // The progress dialog is the latest dialog shown, and it is a different dialog from the offer.
    AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(progress != shown && progress.isShowing());
    Intent[] installer = new Intent[1];
    // The single-slot array lets the lambda keep the intent it found.
    waitFor("the installer", 20000, () -> (installer[0] = shadowOf(RuntimeEnvironment.getApplication())
        .getNextStartedActivity()) != null);
    assertEquals("application/vnd.android.package-archive", installer[0].getType());
    // 133120 bytes must have been written, the full size of the served apk.
    assertEquals(133120, new File(installer[0].getData().getPath()).length());
    // The progress dialog must be closed by the time the installer starts.
    assertFalse(progress.isShowing());
    assertTrue(errors.isEmpty());
  }

  /** A forced update (installed version below the minimum) ends the app when refused. */
  @Test
  public void refusedForcedUpdateEndsTheApp() throws Exception
  {
    // Edits a temporary copy so the shared data folder stays unchanged for other tests.
    Path data = Files.createTempDirectory("forced");
    Path from = Paths.get("stubs/server/data");
    try (Stream<Path> files = Files.walk(from))
    {
      for (Path f : (Iterable<Path>) files::iterator)
      {
        // Files.walk visits a directory before its contents, so each target folder exists before
        // its files are copied. The root itself relativizes to "" and resolves to the temp folder.
        Files.copy(f, data.resolve(from.relativize(f).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
      }
    }
    Path app = data.resolve("app.properties");
    // Raising latest.minVersion from 1.0 to 2.0 puts the installed version below the minimum. If
    // the text is not found, replace changes nothing.
    Files.writeString(app, Files.readString(app).replace("latest.minVersion=1.0", "latest.minVersion=2.0"));
    // Points the server at the edited copy.
    server.reset(data);

    AlertDialog shown = offered(checkAutomatically());
    // The forced offer must show the update_force message.
    assertEquals(host.getString(StringResources.update_force), shadowOf(shown).getMessage().toString());
    click(shown, DialogInterface.BUTTON_NEGATIVE);
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    // A refused forced update must not be reported as not upgraded.
    assertTrue(notUpgraded.isEmpty());
  }
}
