/*
 * Drives DownloadService under Robolectric: each test queues DownloadItems on the static
 * DownloadQueue, starts the service, and reads the outcome from three places. These are the
 * downloadUpdate broadcasts gathered in events, the requests the shared server recorded, and the
 * files and database rows left on disk. Store gives the service each video's folder and records
 * totals and removals; setUp installs it with a mounted card and Wi-Fi. A test waits for the cmd
 * it treats as imported (8) or failed (7), then for the service to stop itself, before asserting.
 * SlowRelay throttles replies so that pausing and network loss land mid-download.
 */
package com.obdera.frame.cwarepackage.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.chinaacc.news.phone.data.CwareFetcher;
import com.obdera.frame.cwarepackage.download.model.DownloadItem;
import com.obdera.frame.cwarepackage.download.store.DownloadRecordStore;
import com.obdera.frame.cwarepackage.zip.ZipActivateUtil;
import com.obdera.frame.data.AppPreferences;
import com.obdera.frame.download.DownloadDbHelper;
import com.obdera.frame.player.base.VideoFileDecrypter;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.key.KeyUtil;
import com.obdera.lib.util.PhoneUtil;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.StandInServer.Recorded;

/** The courseware download service as a caller drives it: queue, record store, service, broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest extends AppTestSupport
{
  /**
   * Action of the service's status broadcasts, and also of the pause command a test sends with cmd
   * 4.
   */
  private static final String ACTION = "com.obdera.frame.downloadUpdate";
  /**
   * Video URL on the media host; %s takes the video id.
   */
  private static final String MP4 = "http://v.media-host.example:8080/cware/c101/%s.mp4";

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Filled on the receiver's thread and read by waitFor polls, hence the copy-on-write list.
   */
  private final List<Intent> events = new CopyOnWriteArrayList<>();
  /**
   * JUnit makes a new instance per test, so each test installs a fresh store.
   */
  private final Store store = new Store();

  /** A caller's record store: each video's folder is download path / course id / video id. */
  class Store extends DownloadRecordStore
  {
    /**
     * Keyed by course id and video id; a video never passed to add gets null from getRecord.
     */
    final Map<String, String> dirs = new ConcurrentHashMap<>();
    /**
     * Totals the service passes to updateRecord, read back to compute block sizes.
     */
    final Map<String, Integer> sizes = new ConcurrentHashMap<>();

    /**
     * Registers a video and returns its folder path; the folder itself is not created here.
     */
    String add(String cwareId, String videoId)
    {
      String dir = DownloadPathHelper.resolveDownloadPath(app) + "/" + cwareId + "/" + videoId;
      dirs.put(cwareId + "/" + videoId, dir);
      return dir;
    }

    @Override
    public String getRecord(String cwareId, String videoId)
    {
      return dirs.get(cwareId + "/" + videoId);
    }

    @Override
    public void updateRecord(String cwareId, String videoId, int total)
    {
      sizes.put(cwareId + "/" + videoId, total);
    }

    /**
     * Ignored; block progress is read from the downloader's own database instead.
     */
    @Override
    public void setRecord(String cwareId, String videoId, int done)
    {
    }

    @Override
    public void removeRecord(String cwareId, String videoId)
    {
      // After a finished import the first test expects this entry gone, so getRecord returns null.
      dirs.remove(cwareId + "/" + videoId);
    }
  }

  @Before
  public void setUp()
  {
    // Every test starts with a mounted card and Wi-Fi; the network test switches to mobile and
    // back.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    setNetwork(ConnectivityManager.TYPE_WIFI);
    DownloadQueue.setRecordStore(store);
    // Registered on the app context, so the service's broadcasts and the tests' own broadcasts
    // both land in events.
    app.registerReceiver(new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        events.add(intent);
      }
    }, new IntentFilter(ACTION));
  }

  @Test
  public void downloadsAnMp4InBlocksAndStoresItEncryptedForThePlayer() throws Exception
  {
    String dir = store.add("101", "10101");
    String url = String.format(MP4, "10101");
    DownloadQueue.getQueue().add(new DownloadItem("101", "10101", 2, url, "/cware/c101"));
    ServiceController<DownloadService> service = start();
    waitFor("imported", 20000, () -> cmds("101", 2).contains(8));
    stopped(service);

    byte[] served = served(url);
    // distinct() drops repeated progress broadcasts, leaving the order in which each cmd first
    // appeared.
    assertEquals(List.of(5, 6, 8), cmds("101", 2).stream().distinct().collect(Collectors.toList()));
    // The first broadcast carries the size, which must match the bytes served at the same URL.
    assertEquals(served.length, events.get(0).getIntExtra("size", -1));
    assertEquals(Integer.valueOf(served.length), store.sizes.get("101/10101"));
    assertNull(store.getRecord("101", "10101"));
    List<Recorded> blocks = ranged("/cware/c101/10101.mp4");
    // Four ranged requests, each answered 206, mean the file was fetched in four blocks.
    assertEquals(4, blocks.size());
    assertTrue(blocks.stream().allMatch(r -> r.status == 206));
    // No block progress rows remain once the download completes.
    assertEquals(0, progressRows(url).size());
    // The plain file is gone after import; play recreates videofile.mp4 only by decrypting.
    assertFalse(new File(dir, "videofile.mp4").exists());
    assertTrue(new File(dir, "paper.xml").exists());
    assertArrayEquals(served, play(dir, "101", "10101"));
  }

  @Test
  public void aZipPackageIsRefusedByTheKeyServiceAndReportedAsNotImported() throws Exception
  {
    // A single-element array lets the handler lambda set the flag; message what 0 counts as the
    // list arriving.
    boolean[] listed = new boolean[1];
    new CwareFetcher(new Handler(Looper.getMainLooper(), m -> listed[0] = m.what == 0), "8001", null).fetch();
    waitFor("course list", 10000, () -> listed[0]);
    String dir = store.add("101", "10101");
    // Index 0 and a bare path rather than a full URL; the ranged requests below show it is fetched
    // from the download host.
    DownloadQueue.getQueue().add(new DownloadItem("101", "10101", 0, "/cwarepackage/cw101/10101.zip", "/cware/c101"));
    ServiceController<DownloadService> service = start();
    waitFor("import failed", 20000, () -> cmds("101", 0).contains(7));
    stopped(service);

    // -1 broadcasts are filtered out before comparing the order of the rest.
    assertEquals(List.of(5, 6, 7), cmds("101", 0).stream().filter(c -> c != -1).distinct()
        .collect(Collectors.toList()));
    assertEquals(4, ranged("/cwarepackage/cw101/10101.zip").size());
    assertEquals("download.example", ranged("/cwarepackage/cw101/10101.zip").get(0).host);
    Recorded key = server.last("/Course/getCwareKey");
    assertNotNull(key);
    // The server refuses the key request with 403; the test checks the request's cwId, and its
    // Mkey as the hash of the id followed by a fixed suffix.
    assertEquals(403, key.status);
    assertEquals("cw101", key.params.get("cwId"));
    assertEquals(HashUtil.hash("cw101md5CwareKey"), key.params.get("Mkey"));
    // After the refusal no key is saved for cw101, and the downloaded zip stays in the folder.
    assertEquals("", AppPreferences.getInstance().getString("cw101"));
    assertTrue(new File(dir, "videofile.zip").exists());
  }

  @Test
  public void aPackageWithoutFolderEntriesIsUnzippedIntoItsFolders() throws Exception
  {
    // The archive holds only a file entry under nested folders, with no directory entries, so
    // unzip must create cw101/img itself.
    File zip = File.createTempFile("package", ".zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
    {
      out.putNextEntry(new ZipEntry("cw101/img/1.png"));
      out.write(new byte[] {1, 2, 3});
    }
    File dest = Files.createTempDirectory("cware").toFile();
    ZipActivateUtil.unzip(dest.getPath(), zip.getPath());
    assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(dest, "cw101/img/1.png").toPath()));
  }

  @Test
  public void pausingAChapterMovesOnPausingAllStopsAndTheNextRunResumesEachBlock() throws Exception
  {
    String dir = store.add("101", "10101");
    store.add("101", "10102");
    String url = String.format(MP4, "10101");
    // Slowed replies keep the download running when the pause broadcasts arrive; closing the relay
    // points the proxy back at the server.
    try (SlowRelay relay = new SlowRelay())
    {
      DownloadQueue.getQueue().add(new DownloadItem("101", "10101", 2, url, "/cware/c101"));
      DownloadQueue.getQueue().add(new DownloadItem("101", "10102", 1, String.format(MP4, "10102"), "/cware/c101"));
      ServiceController<DownloadService> service = start();
      waitFor("progress", 20000, this::someProgress);
      // cmd 4 with index 2 pauses that chapter; moving on shows as a ranged request for 10102.
      app.sendBroadcast(new Intent(ACTION).putExtra("cmd", 4).putExtra("cwareID", "101").putExtra("index", 2));
      waitFor("next chapter", 20000, () -> !ranged("/cware/c101/10102.mp4").isEmpty());
      // Pauses everything; the cmd 0 broadcast checked below follows it.
      app.sendBroadcast(new Intent("pauseFileDownloader"));
      stopped(service);
    }
    assertTrue(events.stream().anyMatch(e -> e.getIntExtra("cmd", -1) == 0));
    assertFalse(cmds("101", 1).contains(6));
    assertFalse(cmds("101", 2).contains(6));
    Map<Integer, Integer> rows = progressRows(url);
    assertEquals(4, rows.size());
    int total = store.sizes.get("101/10101");
    // Rounded-up block size: a 1001-byte file gives (1001 + 3) / 4 = 251, so blocks start at 0,
    // 251, 502 and 753.
    int block = (total + 3) / 4;
    Set<String> expected = new TreeSet<>();
    // threadid counts from 1, so an unfinished block resumes at its start plus its saved bytes;
    // thread 2 with 40 done resumes at bytes=291. Finished blocks are not requested again.
    rows.forEach((thread, done) ->
    {
      if (done < block)
      {
        expected.add("bytes=" + (block * (thread - 1) + done));
      }
    });
    assertTrue(rows.values().stream().anyMatch(done -> done > 0));
    // Clears the record so only the second run's requests are compared.
    server.reset();

    DownloadQueue.getQueue().add(new DownloadItem("101", "10101", 2, url, "/cware/c101"));
    ServiceController<DownloadService> service = start();
    waitFor("imported", 20000, () -> cmds("101", 2).contains(8));
    stopped(service);
    // The resumed run's Range starts must be exactly those offsets, nothing more.
    assertEquals(expected, starts("/cware/c101/10101.mp4"));
    assertArrayEquals(served(url), play(dir, "101", "10101"));
  }

  @Test
  public void losingWifiPausesAllAndARemovedFileIsDownloadedAgainFromTheStart() throws Exception
  {
    String dir = store.add("101", "10101");
    store.add("101", "10102");
    String url = String.format(MP4, "10101");
    try (SlowRelay relay = new SlowRelay())
    {
      DownloadQueue.getQueue().add(new DownloadItem("101", "10101", 0, url, "/cware/c101"));
      DownloadQueue.getQueue().add(new DownloadItem("101", "10102", 1, String.format(MP4, "10102"), "/cware/c101"));
      ServiceController<DownloadService> service = start();
      waitFor("progress", 20000, this::someProgress);
      // Switching to mobile and announcing the change should pause everything; a cmd 0 broadcast
      // is awaited as the sign.
      setNetwork(ConnectivityManager.TYPE_MOBILE);
      app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
      waitFor("stopped", 10000, () -> events.stream().anyMatch(e -> e.getIntExtra("cmd", -1) == 0));
      stopped(service);
    }
    assertFalse(cmds("101", 0).contains(6));
    // The second item never started.
    assertTrue(ranged("/cware/c101/10102.mp4").isEmpty());
    assertTrue(progressRows(url).values().stream().anyMatch(done -> done > 0));
    // Deleting the partial file while its block progress is still saved means the next run must
    // request every block from its start.
    assertTrue(new File(dir, "videofile.mp4").delete());
    server.reset();

    setNetwork(ConnectivityManager.TYPE_WIFI);
    DownloadQueue.getQueue().add(new DownloadItem("101", "10101", 0, url, "/cware/c101"));
    ServiceController<DownloadService> service = start();
    waitFor("imported", 20000, () -> cmds("101", 0).contains(8));
    stopped(service);
    // Same rounding as in the pause test, using the total saved by the first run.
    int block = (store.sizes.get("101/10101") + 3) / 4;
    assertEquals(new TreeSet<>(List.of("bytes=0", "bytes=" + block, "bytes=" + 2 * block, "bytes=" + 3 * block)),
        starts("/cware/c101/10101.mp4"));
    assertArrayEquals(served(url), play(dir, "101", "10101"));
  }

  @Test
  public void itemsWithoutRecordOrFileAndAFailedEncryptionAreReported() throws Exception
  {
    store.add("101", "10103");
    String dir = store.add("102", "10201");
    // A directory is put at videofile.dat before the run; the test expects this item's import to
    // fail.
    assertTrue(new File(dir, "videofile.dat").mkdirs());
    DownloadQueue.getQueue().add(new DownloadItem("101", "10102", 1, String.format(MP4, "10102"), "/cware/c101"));
    DownloadQueue.getQueue().add(new DownloadItem("101", "10103", 3, String.format(MP4, "10103"), "/cware/c101"));
    DownloadQueue.getQueue().add(new DownloadItem("102", "10201", 0,
        "http://v.media-host.example:8080/cware/c102/10201.mp4", "/cware/c102"));
    ServiceController<DownloadService> service = start();
    waitFor("import failed", 60000, () -> cmds("102", 0).contains(7));
    stopped(service);

    // Each of the first two items yields one -1 broadcast and nothing else.
    assertEquals(List.of(-1), cmds("101", 1));
    assertEquals(List.of(-1), cmds("101", 3));
    assertTrue(ranged("/cware/c101/10102.mp4").isEmpty());
    assertFalse(cmds("102", 0).contains(8));
    // The plain download stays and no key is saved for it.
    assertTrue(new File(dir, "videofile.mp4").exists());
    assertEquals("", AppPreferences.getInstance().getString("102" + StringUtil.encode("10201")));
  }

  /** Starts the service as a caller does, and as the system then creates it. */
  private ServiceController<DownloadService> start()
  {
    // Under Robolectric startService only records the intent; that intent then builds and creates
    // the service and delivers onStartCommand with start id 1.
    app.startService(new Intent(app, DownloadService.class));
    Intent started = shadowOf(app).getNextStartedService();
    return Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
  }

  /** Waits until the service stops itself, then lets the system destroy it. */
  private void stopped(ServiceController<DownloadService> service)
  {
    // Waits for the service to call stopSelf; destroy then runs onDestroy as the system would.
    waitFor("service stopped", 20000, () -> shadowOf(service.get()).isStoppedBySelf());
    service.destroy();
  }

  private List<Integer> cmds(String cwareId, int index)
  {
    // Missing extras default to -9 so they match nothing; cmd 4 is dropped because the tests send
    // it on the same action.
    return events.stream().filter(e -> cwareId.equals(e.getStringExtra("cwareID")) && e.getIntExtra("index", -9) == index)
        .map(e -> e.getIntExtra("cmd", -9)).filter(c -> c != 4).collect(Collectors.toList());
  }

  private boolean someProgress()
  {
    // True once a cmd 5 broadcast reports some bytes downloaded.
    return events.stream().anyMatch(e -> e.getIntExtra("cmd", -1) == 5 && e.getIntExtra("downloadSize", 0) > 0);
  }

  private static List<Recorded> ranged(String path)
  {
    // Only requests with a Range header count, so the plain GETs made by served() are left out.
    return server.requests().stream().filter(r -> r.path.equals(path) && r.range != null).collect(Collectors.toList());
  }

  private static Set<String> starts(String path)
  {
    // Cuts each Range header such as bytes=N-M down to bytes=N, the block's start offset.
    return ranged(path).stream().map(r -> r.range.substring(0, r.range.indexOf('-'))).collect(Collectors.toCollection(TreeSet::new));
  }

  /** The saved block progress of a url, under the key the downloader keeps it. */
  private Map<Integer, Integer> progressRows(String url)
  {
    Map<Integer, Integer> rows = new ConcurrentHashMap<>();
    // downpath holds KeyUtil.createKey of the device id and the URL, and each row maps a threadid
    // to its saved byte count.
    try (DownloadDbHelper db = new DownloadDbHelper(app); Cursor c = db.getReadableDatabase().rawQuery(
        "select threadid, downlength from download_temp where downpath=?",
        new String[] {KeyUtil.createKey(PhoneUtil.getDeviceId(app), url)}))
    {
      while (c.moveToNext())
      {
        rows.put(c.getInt(0), c.getInt(1));
      }
    }
    return rows;
  }

  private static byte[] served(String url) throws IOException
  {
    // Fetches the whole file without a Range header as the reference bytes.
    try (InputStream in = new URL(url).openStream())
    {
      return in.readAllBytes();
    }
  }

  /** Opens the stored video as the player's local-file path does, with the key the download saved. */
  private byte[] play(String dir, String cwareId, String videoId) throws Exception
  {
    // The key is saved under the course id plus the encoded video id and must equal the device id;
    // decryptVideo writes videofile.mp4 back into the folder.
    String key = AppPreferences.getInstance().getString(cwareId + StringUtil.encode(videoId));
    assertEquals(PhoneUtil.getDeviceId(app), key);
    assertTrue(VideoFileDecrypter.decryptVideo(app, dir, key));
    return Files.readAllBytes(new File(dir, "videofile.mp4").toPath());
  }

  private void setNetwork(int type)
  {
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
        true, NetworkInfo.State.CONNECTED));
  }

  /** Stands between the app and the stand-in server and sends replies slowly (1 KB each 100 ms). */
  static final class SlowRelay implements AutoCloseable
  {
    /**
     * Port 0 picks a free loopback port, with a backlog of 50.
     */
    final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    final List<Socket> open = new CopyOnWriteArrayList<>();

    SlowRelay() throws IOException
    {
      daemon(() ->
      {
        // Accepts until close() makes accept throw, which ends this daemon thread.
        while (true)
        {
          Socket app = socket.accept();
          Socket stand = new Socket(InetAddress.getLoopbackAddress(), server.port());
          open.addAll(List.of(app, stand));
          // Requests pass through unthrottled; replies sleep 100 ms after each chunk of up to 1
          // KB.
          daemon(() -> pipe(app.getInputStream(), stand.getOutputStream(), 0));
          daemon(() -> pipe(stand.getInputStream(), app.getOutputStream(), 100));
        }
      });
      // Points the app's HTTP proxy at the relay; close() sets it back to the server's port.
      System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
    }

    interface Io
    {
      void run() throws Exception;
    }

    static void daemon(Io io)
    {
      Thread t = new Thread(() ->
      {
        try
        {
          io.run();
        }
        catch (Exception e)
        {
          // the relay is closed
        }
      });
      // Daemon threads, so a blocked accept or read never keeps the JVM alive.
      t.setDaemon(true);
      t.start();
    }

    static void pipe(InputStream in, OutputStream out, int pause) throws Exception
    {
      byte[] b = new byte[1024];
      // The sleep sits in the loop's update clause, so it runs after each write and the first
      // chunk goes out at once.
      for (int n; (n = in.read(b)) != -1; Thread.sleep(pause))
      {
        out.write(b, 0, n);
        out.flush();
      }
    }

    @Override
    public void close() throws IOException
    {
      // Restores the proxy first, then closes every piped socket so the pipe threads' reads fail
      // and they end.
      System.setProperty("http.proxyPort", String.valueOf(server.port()));
      socket.close();
      for (Socket s : open)
      {
        s.close();
      }
    }
  }
}
