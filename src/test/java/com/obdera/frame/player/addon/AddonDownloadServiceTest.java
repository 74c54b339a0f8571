/*
 * Runs the add-on download service the way a caller starts it and records every broadcast it sends
 * on the receiver's action. Each run's outcome is then read as the sequence of "cmd" extras. The
 * first test checks several things: the file lands in the download folder with no ".tp" name left,
 * the installed copy matches the bytes the URL serves, and a second run into another folder
 * installs again with no server requests. The other tests cover the -1 error reports and a restart
 * without an intent. The events list and the server log are shared across runs, so each run() must
 * finish before the next one starts.
 */
package com.obdera.frame.player.addon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.frame.cwarepackage.download.DownloadPathHelper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/** The codec add-on installer as a caller starts it: download, rename, install, a broadcast per step. */
@RunWith(RobolectricTestRunner.class)
public class AddonDownloadServiceTest extends AppTestSupport
{
  private static final String LIB = "http://files.example/android/libarm.so";

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Broadcasts in arrival order. The tests clear it between runs so that cmds() sees only the
   * current run's steps.
   */
  private final List<Intent> events = new CopyOnWriteArrayList<>();

  @Before
  public void listen()
  {
    // Registered before every test, so broadcasts from any service run in that test are captured
    // once the main looper is idled.
    app.registerReceiver(new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        events.add(intent);
      }
    }, new IntentFilter("com.obdera.libarm.downlaod"));
  }

  @Test
  public void downloadsRenamesAndInstallsTheLibraryThenInstallsAgainWithoutDownloading() throws Exception
  {
    // With storage mounted the download folder is usable; the second test shows that without this
    // the run reports -1.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    File libDir = new File(app.getFilesDir(), "vitamio/libs");
    run(libDir.getPath());

    // distinct() collapses repeated broadcasts while keeping the order of first appearance: for
    // example 5,5,5,6,8 becomes [5, 6, 8].
    assertEquals(List.of(5, 6, 8), cmds().stream().distinct().collect(Collectors.toList()));
    // The first broadcast must carry a "percent" string extra.
    assertNotNull(events.get(0).getStringExtra("percent"));
    File downloaded = new File(DownloadPathHelper.resolveDownloadPath(app), "libarm.so");
    assertTrue(downloaded.exists());
    // The temporary ".tp" name must be gone, so the rename step has happened.
    assertFalse(new File(downloaded.getPath() + ".tp").exists());
    byte[] served;
    // Fetches the bytes again straight from the URL, to compare with the installed copy without
    // going through the service.
    try (InputStream in = new URL(LIB).openStream())
    {
      served = in.readAllBytes();
    }
    assertArrayEquals(served, Files.readAllBytes(new File(libDir, "libarm.so").toPath()));
    // Only requests for the library path answered with status 206 are counted, so exactly three
    // ranged fetches must have been made.
    assertEquals(3, server.requests().stream().filter(r -> r.path.equals("/android/libarm.so") && r.status == 206)
        .count());

    // Clears the request log and the recorded events so the assertions below see only the second
    // run.
    server.reset();
    events.clear();
    File otherDir = new File(app.getFilesDir(), "player/libs");
    run(otherDir.getPath());
    // The file from the first run is still in the download folder, so the only step is the
    // install.
    assertEquals(List.of(8), cmds());
    assertTrue(server.requests().isEmpty());
    assertArrayEquals(served, Files.readAllBytes(new File(otherDir, "libarm.so").toPath()));
  }

  @Test
  public void noDownloadFolderOrAnUnusableInstallFolderIsReportedAsAnError() throws Exception
  {
    // Storage is not set to mounted here, so the run reports a single -1 before any request.
    run(new File(app.getFilesDir(), "libs").getPath());
    assertEquals(List.of(-1), cmds());
    assertTrue(server.requests().isEmpty());

    events.clear();
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    File downloaded = new File(DownloadPathHelper.resolveDownloadPath(app), "libarm.so");
    // A download file already exists, so downloading is skipped and the failure must come from the
    // install folder.
    Files.write(downloaded.toPath(), new byte[] {1, 2, 3});
    File notADir = new File(app.getFilesDir(), "libs");
    // A plain empty file sits at the install path, so it cannot serve as a directory.
    Files.write(notADir.toPath(), new byte[0]);
    run(notADir.getPath());
    assertEquals(List.of(-1), cmds());
  }

  @Test
  public void aStickyRestartWithoutAnIntentStopsTheService()
  {
    ServiceController<AddonDownloadService> service =
        Robolectric.buildService(AddonDownloadService.class).create();
    // A null intent with START_FLAG_RETRY is how a sticky restart arrives. The service must stop
    // itself and broadcast nothing.
    service.get().onStartCommand(null, Service.START_FLAG_RETRY, 1);
    assertTrue(shadowOf(service.get()).isStoppedBySelf());
    assertTrue(events.isEmpty());
  }

  /** Starts the service with its extra as a caller does, and waits until it stops itself. */
  private void run(String libPath)
  {
    // startService records the intent on the shadow application; getNextStartedService hands back
    // that exact intent, extra included, to build the service with.
    app.startService(new Intent(app, AddonDownloadService.class).putExtra("vitamioLibARMPath", libPath));
    ServiceController<AddonDownloadService> service = Robolectric.buildService(AddonDownloadService.class,
        shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    // Waits until the service has stopped itself, with 20000 as the wait's limit.
    waitFor("service stopped", 20000, () -> shadowOf(service.get()).isStoppedBySelf());
    // Idling the main looper delivers any pending broadcasts before cmds() reads them.
    shadowOf(Looper.getMainLooper()).idle();
    service.destroy();
  }

  private List<Integer> cmds()
  {
    // -9 stands for a broadcast without a "cmd" extra, a value none of the assertions expect.
    return events.stream().map(e -> e.getIntExtra("cmd", -9)).collect(Collectors.toList());
  }
}
