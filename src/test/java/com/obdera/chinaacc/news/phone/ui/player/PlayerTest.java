/*
 * Exercises Player, the course video player, started with the extras the course screen passes and
 * fed media through PlayerHost, which answers Robolectric's media player with lengths fetched from
 * the test server. start builds the player and creates its surface, and playing also waits until
 * playback runs. nodes and data give a test its own server data, while hosts and count read the
 * recorded requests by path. The tests cover the start-up title and mode, the host order on
 * failures, playing a downloaded file decrypted with the device id, seek bar and touch gestures,
 * switching items and dialogs, handouts in two formats, pauses for headset, calls and network, and
 * the other player core. media() always returns the shadow of the newest player, since each start
 * adds one.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import static com.obdera.chinaacc.news.phone.ui.player.PlayerHost.open;
import static com.obdera.chinaacc.news.phone.ui.player.PlayerHost.surface;
import static com.obdera.chinaacc.news.phone.ui.player.PlayerHost.videos;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.chinaacc.news.phone.R;
import com.obdera.frame.cwarepackage.download.DownloadPathHelper;
import com.obdera.frame.cwarepackage.download.prefs.DownloadPrefs;
import com.obdera.lib.crypto.FileCipher;
import com.obdera.lib.util.PhoneUtil;
import com.obdera.lib.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer.Recorded;

/** The course video player, started as the course screen starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestSupport
{
  /**
   * Holds the per-test copies of the server data; JUnit deletes them after each test.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * The same list PlayerHost fills and clears, so it is empty at the start of each test.
   */
  private final List<ShadowMediaPlayer> players = PlayerHost.players;

  @Before
  public void mediaThroughStandIn()
  {
    // a device has been up far longer than the 3000 ms uptime the handout loaders post their messages at
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    // Must run before any Player is built so that every media player created is recorded and given
    // a length.
    PlayerHost.mediaThroughStandIn();
  }

  static Player start(int index, int type)
  {
    // The surface is created right after setup because PlayerHost.surface's comment notes playback
    // starts only then.
    return surface(open(index, type).get());
  }

  static Player playing(int index)
  {
    Player p = start(index, 0);
    // Up to 8 s, since the length comes from an HTTP request and failed hosts are retried before
    // playback.
    waitFor("playing", 8000, () -> p.playerCore.isPlaying());
    return p;
  }

  /** The stand-in's data with the media nodes in the given states (up/down), in nodes.txt order. */
  void nodes(String... states) throws IOException
  {
    Path dir = data();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < states.length; i++)
    {
      // Each line names node n1, n2, … in argument order as "host|state".
      b.append("n").append(i + 1).append(".media-host.example|").append(states[i]).append('\n');
    }
    Files.write(dir.resolve("media/nodes.txt"), b.toString().getBytes(StandardCharsets.UTF_8));
    // The server then serves the changed copy instead of the shared data.
    server.reset(dir);
  }

  /** A copy of the stand-in's data, for a test to change and serve. */
  Path data() throws IOException
  {
    // Read relative to the working directory, so tests must run from the project root.
    Path src = Paths.get("stubs/server/data");
    Path dir = tmp.newFolder().toPath();
    try (Stream<Path> all = Files.walk(src))
    {
      for (Path f : (Iterable<Path>) all::iterator)
      {
        // Relativising keeps the tree layout; Files.walk lists each directory before its entries,
        // so parent directories exist before any file is copied into them.
        Path to = dir.resolve(src.relativize(f).toString());
        if (Files.isDirectory(f))
        {
          Files.createDirectories(to);
        }
        else
        {
          Files.copy(f, to);
        }
      }
    }
    return dir;
  }

  static List<String> hosts(String path)
  {
    // Hosts are returned in request order, which is what the fallback test compares.
    return server.requests().stream().filter(r -> r.path.equals(path)).map(r -> r.host).collect(Collectors.toList());
  }

  static long count(String path)
  {
    return server.requests().stream().filter(r -> r.path.equals(path)).count();
  }

  static String text(Player p, int id)
  {
    return ((TextView) p.findViewById(id)).getText().toString();
  }

  static String str(int id)
  {
    return RuntimeEnvironment.getApplication().getString(id);
  }

  static String toast()
  {
    // String.valueOf turns a missing toast into "null", so comparisons never throw.
    return String.valueOf(ShadowToast.getTextOfLatestToast());
  }

  ShadowMediaPlayer media()
  {
    // The newest shadow belongs to the player now in use, since a restart, a fallback or the next
    // item creates a new one.
    return players.get(players.size() - 1);
  }

  @Test
  public void startShowsTitleCurrentItemAndMode()
  {
    Player p = playing(1);
    assertEquals("第二讲 会计要素", text(p, R.id.titleTextView));
    assertEquals("10102", p.playbackData.getCurrentItem().getVideoId());
    // The play name joins a media host and port, the courseware path "/cware/c101" and the video
    // id.
    assertEquals("http://v.media-host.example:8080/cware/c101/10102.mp4", p.playbackData.getPlayName());
    assertEquals(View.VISIBLE, p.findViewById(R.id.videoView).getVisibility());
    assertEquals(View.GONE, p.findViewById(R.id.paperLayout).getVisibility());
    assertEquals(View.VISIBLE, p.findViewById(R.id.paperButton).getVisibility());
    assertEquals(View.GONE, p.findViewById(R.id.videoButton).getVisibility());
    // type 1: audio mode shows the handout without mode buttons and refuses the font menu
    Player a = start(0, 1);
    assertEquals("第一讲 总论", text(a, R.id.titleTextView));
    assertEquals(View.VISIBLE, a.findViewById(R.id.paperLayout).getVisibility());
    assertEquals(View.GONE, a.findViewById(R.id.paperButton).getVisibility());
    assertEquals(View.GONE, a.findViewById(R.id.videoButton).getVisibility());
    a.findViewById(R.id.fontButton).performClick();
    assertEquals(str(R.string.player_tip_font), toast());
  }

  @Test
  public void streamsFromServerIpAndFallsBackNodeByNode() throws Exception
  {
    Player p = playing(0);
    Recorded ip = server.last("/analysisApi/getServerIP.shtm");
    // The server-IP request sends platformSource "1".
    assertEquals("1", ip.params.get("platformSource"));
    Recorded m = server.last("/cware/c101/10101.mp4");
    // The first attempt goes to the mobile host, with the chosen node name passed in "msg".
    assertEquals("mobile.media-host.example", m.host);
    assertEquals("n1.media-host.example", m.params.get("msg"));
    assertEquals(200, m.status);
    // PlayerHost turns a WAV's byte length into milliseconds as (length − 44) / 8, so 30000 ms
    // means a 240044-byte file.
    assertEquals(30000, p.playerCore.getDuration());
    // this node down: the spare, then the IP list one address per failure
    nodes("down", "down", "up");
    Player q = playing(0);
    // Five media requests are recorded here, and the first two go to the mobile host and then to
    // n2.
    assertEquals(List.of("mobile.media-host.example", "n2.media-host.example", "n1.media-host.example",
        "n2.media-host.example", "n3.media-host.example"), hosts("/cware/c101/10101.mp4"));
    assertEquals(3, count("/analysisApi/getiplist.shtm"));
    assertEquals(30000, q.playerCore.getDuration());
    // every node down: the list runs out and the error toast shows
    nodes("down", "down", "down");
    Player r = start(0, 0);
    waitFor("error toast", 8000, () -> str(R.string.player_error_connection).equals(toast()));
    assertEquals(4, count("/analysisApi/getiplist.shtm"));
    // With every node down the player never becomes ready.
    assertFalse(r.playerCore.isReady());
    // offline: no request, the error toast at once
    server.reset();
    ShadowToast.reset();
    goOffline();
    start(0, 0);
    // One idle is enough, since the offline check shows the toast without any request.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(str(R.string.player_error_connection), toast());
    assertNull(server.last("/analysisApi/getServerIP.shtm"));
  }

  @Test
  public void playsDownloadedVideoDecryptedWithTheDeviceId() throws Exception
  {
    // Storage is mounted before the download is written and the player opens.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Application app = RuntimeEnvironment.getApplication();
    // The device id serves both as the encryption key and as the stored key.
    String device = PhoneUtil.getDeviceId(app);
    byte[] wav = download(app, "10101", device);
    // Keyed by courseware id followed by the encoded video id.
    DownloadPrefs.getDownloadPrefs().putString("101" + StringUtil.encode("10101"), device);
    ActivityController<Player> c = open(0, 0);
    Player p = surface(c.get());
    waitFor("playing", 8000, () -> p.playerCore.isPlaying());
    File dir = new File(DownloadPathHelper.resolveDownloadPath(app), "101/10101");
    assertEquals(dir.getPath(), p.playbackData.getCacheDir());
    // The decrypted copy matches the served bytes exactly, and no server IP is asked for.
    assertArrayEquals(wav, Files.readAllBytes(new File(dir, "videofile.mp4").toPath()));
    assertEquals(30000, p.playerCore.getDuration());
    assertNull(server.last("/analysisApi/getServerIP.shtm"));
    // Running the full teardown removes the decrypted file, leaving only the encrypted one.
    c.pause().stop().destroy();
    assertFalse(new File(dir, "videofile.mp4").exists());
    // a file made for another device does not open, even with the stored key
    download(app, "10102", "another-device");
    // The stored key is this device's id, but the file was encrypted with another key, so reading
    // it fails.
    DownloadPrefs.getDownloadPrefs().putString("101" + StringUtil.encode("10102"), device);
    Player q = start(1, 0);
    waitFor("refusal", 5000, () -> "读取下载课件失败！".equals(toast()));
    assertFalse(q.playerCore.isReady());
    assertNull(server.last("/analysisApi/getServerIP.shtm"));
  }

  /** A finished download of a 101 video as the download service leaves it, encrypted under the key. */
  static byte[] download(Application app, String video, String key) throws Exception
  {
    HttpURLConnection c = (HttpURLConnection) new URL("http://v.media-host.example:8080/cware/c101/" + video + ".mp4")
        .openConnection();
    // Fetched directly from the same URL the player would stream, so the bytes can be compared
    // after decryption.
    byte[] wav = c.getInputStream().readAllBytes();
    File dir = new File(DownloadPathHelper.resolveDownloadPath(app), "101/" + video);
    dir.mkdirs();
    // Only videofile.dat is written; videofile.mp4 appears when the player decrypts it.
    FileCipher.encrypt(new ByteArrayInputStream(wav), new File(dir, "videofile.dat"), key);
    return wav;
  }

  @Test
  public void playPauseSeekBarDragsAndTimeLabels()
  {
    Player p = playing(0);
    View play = p.findViewById(R.id.playButton);
    play.performClick();
    assertFalse(p.playerCore.isPlaying());
    assertEquals(ShadowMediaPlayer.State.PAUSED, media().getState());
    play.performClick();
    assertEquals(ShadowMediaPlayer.State.STARTED, media().getState());
    // the labels and the bar follow playback; the bar seeks when let go
    waitFor("time labels", 5000, () -> text(p, R.id.durationTextView).equals("00:30"));
    assertEquals("00:00", text(p, R.id.progressTextView));
    SeekBar bar = p.findViewById(R.id.trackSeekbar);
    assertEquals(30000, bar.getMax());
    bar.setProgress(12000);
    // setProgress alone does not seek; releasing the bar does.
    shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(12000, media().getCurrentPositionRaw());
    assertEquals("00:12", text(p, R.id.progressTextView));
    // a horizontal drag seeks forward by its share of the width times the length
    View sv = p.findViewById(R.id.surfaceView);
    int w = p.getWindowManager().getDefaultDisplay().getWidth();
    touch(sv, MotionEvent.ACTION_DOWN, 10, 50);
    // A drag of a third of the width moves 30000 / 3 = 10000 ms ahead of 12000, giving about 22000
    // ms, checked with a 1000 ms margin.
    touch(sv, MotionEvent.ACTION_MOVE, 10 + w / 3, 50);
    assertEquals(View.VISIBLE, p.findViewById(R.id.operation_volume_brightness).getVisibility());
    ImageView bg = p.findViewById(R.id.operation_bg);
    assertEquals(R.drawable.fast_foward, shadowOf(bg.getDrawable()).getCreatedFromResId());
    touch(sv, MotionEvent.ACTION_UP, 10 + w / 3, 50);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(22000, media().getCurrentPositionRaw(), 1000);
    // Lifting the finger hides the gesture overlay again.
    assertEquals(View.INVISIBLE, p.findViewById(R.id.operation_volume_brightness).getVisibility());
    // a vertical drag up raises the volume
    AudioManager am = (AudioManager) p.getSystemService(Context.AUDIO_SERVICE);
    int before = am.getStreamVolume(AudioManager.STREAM_MUSIC);
    int h = p.getWindowManager().getDefaultDisplay().getHeight();
    // The drag runs from near the bottom to mid-height; it is vertical, so it changes the volume
    // and leaves the position where it was.
    touch(sv, MotionEvent.ACTION_DOWN, 50, h - 10);
    touch(sv, MotionEvent.ACTION_MOVE, 50, h / 2);
    touch(sv, MotionEvent.ACTION_UP, 50, h / 2);
    assertTrue(am.getStreamVolume(AudioManager.STREAM_MUSIC) > before);
    assertEquals(22000, media().getCurrentPositionRaw(), 1000);
    // a tap on the video hides the shown toolbars, the next one shows them
    touch(sv, MotionEvent.ACTION_DOWN, 50, 50);
    touch(sv, MotionEvent.ACTION_UP, 50, 50);
    // The toolbars are showing before the first tap, so one tap hides them.
    assertFalse(p.toolbarShown);
    touch(sv, MotionEvent.ACTION_DOWN, 50, 50);
    touch(sv, MotionEvent.ACTION_UP, 50, 50);
    assertTrue(p.toolbarShown);
  }

  static void touch(View v, int action, float x, float y)
  {
    v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
  }

  @Test
  public void previousNextAutoNextListFontBrightnessModesAndBack()
  {
    Player p = playing(0);
    p.findViewById(R.id.previousButton).performClick();
    // At index 0, Previous only toasts.
    assertEquals(str(R.string.player_first_video), toast());
    p.findViewById(R.id.nextButton).performClick();
    assertEquals("第二讲 会计要素", text(p, R.id.titleTextView));
    // Waits both for playback and for a request to the second file.
    waitFor("second video", 8000, () -> p.playerCore.isPlaying() && server.last("/cware/c101/10102.mp4") != null);
    p.findViewById(R.id.nextButton).performClick();
    assertEquals(2, p.playbackData.getIndex());
    p.findViewById(R.id.nextButton).performClick();
    // At the last index, Next only toasts and the index stays at 2.
    assertEquals(str(R.string.player_last_video), toast());
    assertEquals(2, p.playbackData.getIndex());
    // the video list: pick the first one
    p.findViewById(R.id.contentButton).performClick();
    AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
    // The list dialog offers all three videos; picking one closes it and switches.
    assertEquals(3, list.getListView().getAdapter().getCount());
    shadowOf(list).clickOnItem(0);
    assertFalse(list.isShowing());
    waitFor("first video again", 8000, () -> p.playerCore.isPlaying() && p.playbackData.getIndex() == 0);
    assertEquals("第一讲 总论", text(p, R.id.titleTextView));
    // at the end of a video the next one starts
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    waitFor("auto next", 8000, () -> p.playbackData.getIndex() == 1 && p.playerCore.isPlaying());
    // font and brightness dialogs
    p.findViewById(R.id.fontButton).performClick();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    // The first font item sets the handout's text zoom to 150.
    assertEquals(150, p.paper.getSettings().getTextZoom());
    p.findViewById(R.id.brightButton).performClick();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    // The first brightness item sets the window brightness to 0.5.
    assertEquals(0.5f, p.getWindow().getAttributes().screenBrightness, 0.001f);
    // handout mode and back to video mode
    p.findViewById(R.id.paperButton).performClick();
    assertEquals(View.VISIBLE, p.findViewById(R.id.paperLayout).getVisibility());
    assertEquals(View.GONE, p.findViewById(R.id.videoView).getVisibility());
    p.findViewById(R.id.videoButton).performClick();
    assertEquals(View.VISIBLE, p.findViewById(R.id.videoView).getVisibility());
    assertEquals(View.GONE, p.findViewById(R.id.paperLayout).getVisibility());
    // without a network a switch is refused and the item stays
    goOffline();
    p.findViewById(R.id.nextButton).performClick();
    assertEquals(str(R.string.global_no_internet), toast());
    // The refused switch leaves index 1 and its video in place.
    assertEquals(1, p.playbackData.getIndex());
    // back stops and closes
    p.findViewById(R.id.backButton).performClick();
    assertTrue(p.isFinishing());
    // Back both finishes the screen and stops the media.
    assertEquals(ShadowMediaPlayer.State.STOPPED, media().getState());
  }

  @Test
  public void handoutNewAndOldFormatFollowPlaybackAndSeekOnTap() throws IOException
  {
    Path d = data();
    Path old = d.resolve("handouts/101/10102.html");
    // An extra image tag is appended to the old-format handout, so both image paths can be checked
    // after rewriting to the courseware's kcjzjy folder.
    Files.writeString(old, Files.readString(old) + "<img src=\"fig10102b.png\">");
    server.reset(d);
    // The player is opened without a surface first, so the handout loads before playback starts.
    Player p = open(0, 0).get();
    // The new format arrives as a setContent JavaScript URL.
    waitFor("new handout", 8000, () -> page(p).startsWith("javascript:setContent("));
    assertTrue(page(p).contains("会计信息质量要求"));
    surface(p);
    Recorded k = server.last("/Netwangxiao/api/GetKcjy.aspx");
    assertEquals("101", k.params.get("cwareID"));
    assertEquals("10101", k.params.get("id"));
    // The new handout for video 10101 has three sections.
    assertEquals(3, Player.paperItems.size());
    // playback moves the handout; a tap on a section seeks the video to it
    seek(p, 12000);
    // At 12000 ms the page is told to show section d2.
    waitFor("handout at d2", 5000, () -> page(p).equals("javascript:setDIV('d2')"));
    ((Paper.DemoJavaScriptInterface) shadowOf(p.paper).getJavascriptInterface("demo")).syncPlayer("d3");
    shadowOf(Looper.getMainLooper()).idle();
    // Tapping section d3 seeks to 20000 ms.
    assertEquals(20000, media().getCurrentPositionRaw());
    // the next video has an old-format handout with its own time list
    p.findViewById(R.id.nextButton).performClick();
    // The old format takes two requests, getKcjy.asp for the page and getTime.asp for the section
    // times, and gives two sections.
    waitFor("old handout", 8000, () -> page(p).contains("资产、负债") && Player.paperItems.size() == 2 && Player.paperEnabled);
    assertTrue(page(p).contains("/cware/c101/kcjzjy/fig10102.jpg"));
    assertTrue(page(p).contains("/cware/c101/kcjzjy/fig10102b.png"));
    assertEquals("10102", server.last("/wangxiao/api/getKcjy.asp").params.get("id"));
    assertEquals("/cware/c101", server.last("/wangxiao/api/getTime.asp").params.get("pathurl"));
    waitFor("second video", 8000, () -> p.playerCore.isPlaying());
    seek(p, 25000);
    waitFor("handout at d2", 5000, () -> page(p).equals("javascript:setDIV('d2')"));
    ((Paper.DemoJavaScriptInterface) shadowOf(p.paper).getJavascriptInterface("demo")).syncPlayer("d1");
    shadowOf(Looper.getMainLooper()).idle();
    // Tapping d1 seeks to 0.
    assertEquals(0, media().getCurrentPositionRaw());
    // a video without a handout: the load-failed toast
    p.findViewById(R.id.nextButton).performClick();
    waitFor("no handout", 8000, () -> str(R.string.player_error_load_paper).equals(toast()));
    // The static section list is emptied when a video has no handout.
    assertTrue(Player.paperItems.isEmpty());
  }

  static String page(Player p)
  {
    return String.valueOf(shadowOf(p.paper).getLastLoadedUrl());
  }

  static void seek(Player p, int ms)
  {
    SeekBar bar = p.findViewById(R.id.trackSeekbar);
    // Waits until the bar's maximum equals the length, because SeekBar clamps setProgress to its
    // current maximum.
    waitFor("bar length", 5000, () -> bar.getMax() == p.playerCore.getDuration());
    bar.setProgress(ms);
    shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    // Runs the seek the release posted.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void headsetPhoneAndNetworkPauseResumeOrStopAndWakeLockOnlyWhileShown()
  {
    ActivityController<Player> c = open(0, 0);
    Player p = surface(c.get());
    waitFor("playing", 8000, () -> p.playerCore.isPlaying());
    // While playing, the wake lock is held.
    PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
    assertTrue(lock.isHeld());
    // Headset state 0 pauses playback, and state 1 resumes it.
    p.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 0));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(ShadowMediaPlayer.State.PAUSED, media().getState());
    p.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(ShadowMediaPlayer.State.STARTED, media().getState());
    ShadowTelephonyManager phone = shadowOf((TelephonyManager) p.getSystemService(Context.TELEPHONY_SERVICE));
    // A ringing call pauses playback, and returning to idle resumes it.
    phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(ShadowMediaPlayer.State.PAUSED, media().getState());
    phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(ShadowMediaPlayer.State.STARTED, media().getState());
    // network lost: stopped at its place; back: prepared again and resumed there
    seek(p, 9000);
    ConnectivityManager cm = (ConnectivityManager) p.getSystemService(Context.CONNECTIVITY_SERVICE);
    // The current network is kept so it can be restored after going offline.
    NetworkInfo net = cm.getActiveNetworkInfo();
    goOffline();
    p.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(ShadowMediaPlayer.State.STOPPED, media().getState());
    assertFalse(p.playerCore.isReady());
    shadowOf(cm).setActiveNetworkInfo(net);
    p.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
    waitFor("resumed", 5000, () -> p.playerCore.isPlaying());
    // After reconnecting, the player is prepared again and resumes at the 9000 ms it stopped at.
    assertEquals(9000, media().getCurrentPositionRaw());
    // the wake lock is let go when the player is left, and taken again on return
    c.pause();
    // Pausing the activity lets go of the lock and pauses the media.
    assertFalse(lock.isHeld());
    assertEquals(ShadowMediaPlayer.State.PAUSED, media().getState());
    c.resume();
    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    c.pause().stop().destroy();
    assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
  }

  @Test
  public void vitamioCoreStreamsAndFallsBackWhenTheSystemPlayerIsOff() throws Exception
  {
    // Turning off the system-player preference makes the player use VitamioVideoPlayer.
    RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
        .putBoolean("isUseSysMediaPlayer", false).commit();
    // With n1 down, streaming goes to the mobile host and then to n2 only.
    nodes("down", "up", "up");
    Player p = playing(0);
    assertTrue(p.playerCore instanceof VitamioVideoPlayer);
    assertEquals(List.of("mobile.media-host.example", "n2.media-host.example"), hosts("/cware/c101/10101.mp4"));
    assertEquals(30000, p.playerCore.getDuration());
    p.findViewById(R.id.playButton).performClick();
    // Pausing this core still shows on the newest ShadowMediaPlayer.
    assertEquals(ShadowMediaPlayer.State.PAUSED, media().getState());
  }

}
