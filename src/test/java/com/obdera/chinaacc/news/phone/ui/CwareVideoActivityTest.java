/*
 * Tests the courseware screen, which lists the subject's courses in an expandable list and loads a
 * course's videos when its group is tapped. Rows are tapped by flat position through tapRow. With
 * course 0 expanded, positions 1 to 3 are its videos and 4 is the second course. The tests cover
 * the player intent's extras after the play-choice dialog, the refusals before that dialog, and
 * empty, spaced or broken video replies. They also cover the stored courses and videos shown when
 * the server fails or there is no network. videoGroups, cwares and progressBar are read straight
 * from the activity.
 */
package com.obdera.chinaacc.news.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.adapter.CwareAdapter;
import com.obdera.chinaacc.news.phone.model.CwareItem;
import com.obdera.chinaacc.news.phone.ui.player.Player;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CwareVideoActivityTest extends CoursesTestSupport
{
  /**
   * The subject goes in as the "subject" extra, the same way the course page sends it.
   */
  private CwareVideoActivity open()
  {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), CwareVideoActivity.class);
    intent.putExtra("subject", accounting());
    return Robolectric.buildActivity(CwareVideoActivity.class, intent).setup().get();
  }

  private static ExpandableListView list(CwareVideoActivity a)
  {
    return (ExpandableListView) a.findViewById(R.id.subjectListView);
  }

  /** Opens course 0 and waits for its three videos. */
  private static void openFirstCourse(CwareVideoActivity a)
  {
    ExpandableListView list = list(a);
    waitFor("courses", 5000, () -> list.getChildCount() == 2);
    tapRow(list, 0);
    // Expanded, the list lays out 5 rows, the two courses plus course 0's three videos, and the
    // activity's first group must hold 3 items.
    waitFor("videos", 5000, () -> a.videoGroups.get(0).size() == 3 && list.getChildCount() == 5);
  }

  /** Courses listed and stored, a course's videos loaded and stored, a video played as video with the extras. */
  @Test
  public void coursesVideosAndPlayer()
  {
    // Storage is set to mounted here; in the other test, an unmounted state makes a video tap give
    // the card warning instead of the dialog.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    CwareVideoActivity a = open();
    ExpandableListView list = list(a);
    waitFor("courses", 5000, () -> list.getChildCount() == 2);
    assertEquals("8001", server.last("/wangxiao/api/getNewC.asp").params.get("subjectid"));
    assertEquals(List.of("会计基础精讲", "会计实务串讲"), rowTexts(list));
    // The "?" in the condition is bound to 8001.
    assertEquals(2, rows("zk_course_cware", "edusid = ?", "8001"));
    // Built with no child lists, the adapter gives each course no videos.
    assertEquals(0, new CwareAdapter(a, a.cwares, null).getChildrenCount(0));

    openFirstCourse(a);
    assertEquals("101", server.last("/wangxiao/api/getNewCI.asp").params.get("cid"));
    assertEquals(List.of("会计基础精讲", "第一讲 总论", "第二讲 会计要素", "第三讲 会计科目", "会计实务串讲"),
        rowTexts(list));
    waitFor("videos stored", 5000, () -> rows("zk_course_video", "cwareid = ?", "101") == 3);

    // Position 2 is the second video of course 0, so the player gets index 1.
    tapRow(list, 2);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("选择播放效果", shadowOf(dialog).getTitle().toString());
    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    // Idling the looper lets the button's click run through to starting the Player, which the next
    // line reads.
    shadowOf(Looper.getMainLooper()).idle();
    Intent player = shadowOf(a).getNextStartedActivity();
    assertEquals(Player.class.getName(), player.getComponent().getClassName());
    Bundle x = player.getExtras();
    assertEquals(1, x.getInt("index"));
    assertEquals("cw101", x.getString("cwID"));
    assertEquals("101", x.getString("cwareID"));
    assertEquals("/cware/c101", x.getString("cwareUrl"));
    assertEquals("会计基础精讲", x.getString("cwareName"));
    assertEquals(0, x.getInt("type"));
    // The extras carry the course's whole video list. The URL contains the course path from
    // cwareUrl and the video id.
    List<CwareItem> videos = (List<CwareItem>) x.getSerializable("videos");
    assertEquals("10102", videos.get(1).getVideoId());
    assertEquals("http://v.media-host.example:8080/cware/c101/10102.mp4", videos.get(1).getVideoUrl());

    // Position 1 is the first video; the positive button gives type 1 where the neutral one gave
    // type 0.
    tapRow(list, 1);
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, shadowOf(a).getNextStartedActivity().getExtras().getInt("type"));
  }

  /** The not-opened video, and each check before the choice: no card, WAP, no network. */
  @Test
  public void refusalsBeforeThePlayer()
  {
    CwareVideoActivity a = open();
    openFirstCourse(a);
    ExpandableListView list = list(a);
    // Resetting the dialogs lets the null checks below show that none of this test's taps opened
    // one.
    ShadowAlertDialog.reset();

    // Position 3, the third video, is not opened: it gives a toast and no dialog.
    tapRow(list, 3);
    assertEquals("未开通", ShadowToast.getTextOfLatestToast());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    // Storage has not been set to mounted in this test, and the tap gives the card warning.
    tapRow(list, 1);
    assertEquals(a.getString(R.string.sdcard_warning), ShadowToast.getTextOfLatestToast());

    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // A mobile network whose extra info is "cmwap" gives the WAP warning instead of the dialog.
    NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
    shadowOf(wap).setExtraInfo("cmwap");
    ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(wap);
    tapRow(list, 1);
    assertEquals(a.getString(R.string.cmwap_warning), ShadowToast.getTextOfLatestToast());

    // With no network at all, the network warning shows. None of the three refusals opened a
    // dialog or started the player.
    goOffline();
    tapRow(list, 1);
    assertEquals(a.getString(R.string.network_warning), ShadowToast.getTextOfLatestToast());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertNull(shadowOf(a).getNextStartedActivity());
  }

  /** A course without videos, a reply with line breaks between its elements, and a broken reply (stored videos show). */
  @Test
  public void videoRepliesEmptySpacedOrBroken() throws Exception
  {
    CwareVideoActivity a = open();
    openFirstCourse(a);
    ExpandableListView list = list(a);
    waitFor("videos stored", 5000, () -> rows("zk_course_video", "cwareid = ?", "101") == 3);
    // An empty reply for course 1 (position 4) ends its load with no videos.
    whileServerReplies("<ret><code>1</code></ret>", () ->
    {
      tapRow(list, 4);
      // With no videos to wait for, the progress bar going GONE marks the end of the load.
      waitFor("no videos", 5000, () -> a.progressBar.getVisibility() == View.GONE);
    });
    assertEquals(0, a.videoGroups.get(1).size());

    // Tapping the same course again now gets a reply with line breaks, and its one video is read
    // with its id and title.
    whileServerReplies("<ret>\n <code>1</code>\n <eduType>\n  <VideoID>10201</VideoID>\n"
        + "  <VideoNamea>第一讲 收入确认</VideoNamea>\n </eduType>\n</ret>\n", () ->
    {
      tapRow(list, 4);
      waitFor("spaced reply", 5000, () -> a.videoGroups.get(1).size() == 1);
    });
    assertEquals("10201", a.videoGroups.get(1).get(0).getVideoId());
    assertEquals("第一讲 收入确认", a.videoGroups.get(1).get(0).getTitle());

    // A new activity is opened so course 0 loads again, this time under a reply whose closing tag
    // does not match; the three stored videos show instead.
    CwareVideoActivity b = open();
    waitFor("courses", 5000, () -> list(b).getChildCount() == 2);
    whileServerReplies("<ret><code>1</code><eduType><VideoID>10101</Video></eduType></ret>", () ->
    {
      tapRow(list(b), 0);
      waitFor("stored videos", 5000, () -> b.progressBar.getVisibility() == View.GONE && list(b).getChildCount() == 5);
    });
    // subList(1, 4) takes the rows between the first course and the second.
    assertEquals(List.of("第一讲 总论", "第二讲 会计要素", "第三讲 会计科目"), rowTexts(list(b)).subList(1, 4));
  }

  /** When the server fails, or without network, the stored courses and videos show (and stay unplayable). */
  @Test
  public void storedCoursesWhenOfflineOrFailing() throws Exception
  {
    // This first opening stores the courses and course 0's videos for the failing and offline
    // openings.
    openFirstCourse(open());

    cutServer();
    CwareVideoActivity failed = open();
    waitFor("stored courses after the failure", 5000, () -> list(failed).getChildCount() == 2);
    openFirstCourse(failed);
    assertEquals(List.of("第一讲 总论", "第二讲 会计要素", "第三讲 会计科目"),
        rowTexts(list(failed)).subList(1, 4));
    // The first stored video gets the not-opened toast.
    tapRow(list(failed), 1);
    assertEquals("未开通", ShadowToast.getTextOfLatestToast());

    server.useAsProxy();
    goOffline();
    // The request count before and after shows that the offline opening sent nothing.
    int before = server.requests().size();
    CwareVideoActivity offline = open();
    openFirstCourse(offline);
    assertEquals(before, server.requests().size());
  }
}
