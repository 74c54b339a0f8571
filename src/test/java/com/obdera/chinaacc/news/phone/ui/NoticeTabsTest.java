/*
 * Tests the three notice list screens against the test server and the notice tables. Each radio
 * button selects a column by tid. A column's first page is requested with iid -1, kept in
 * newsCache and stored in zk_info, and reselecting a cached column shows it with no request. The
 * footer row loads the page older than the last shown row by sending that row's iid, and the
 * header row refreshes from iid -1. An empty reply raises the no-more toast and hides the spinner.
 * A tapped row opens the article page with its iid, tid, index and the whole list, and offline or
 * on a failed request the screens show the rows stored earlier.
 */
package com.obdera.chinaacc.news.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.config.AppConfig;
import com.obdera.chinaacc.news.phone.model.Lesson;
import com.obdera.chinaacc.news.phone.view.xlist.XListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three notice tabs: News (six columns), Test-prep (two columns) and Guidance (exam notices). */
@RunWith(RobolectricTestRunner.class)
public class NoticeTabsTest extends NoticeTestSupport
{
  /**
   * Titles carry an issue number; the News column lists issues 26 down to 1, newest first, with
   * iid 1000 plus the issue, so issue 24 is iid 1024.
   */
  private static final String REG = "注册会计师考试报名通知（第%d期）";

  /** Taps the list's footer (load more) or header (refresh) row. */
  private static void tapEnd(XListView list, boolean footer)
  {
    // XListView wraps its adapter with the header at position 0 and the footer at the last
    // position; the view returned there is the header or footer itself, so clicking it runs its
    // listener.
    HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
    a.getView(footer ? a.getCount() - 1 : 0, null, list).performClick();
  }

  private static String footerText(XListView list)
  {
    HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
    return ((TextView) a.getView(a.getCount() - 1, null, list).findViewById(R.id.refresh_footer_text)).getText()
        .toString();
  }

  private static void waitIdle(NewsActivity a, String what)
  {
    // A load counts as over only when the spinner is hidden and the column now selected, typeId,
    // has a cache entry.
    waitFor(what, 5000, () -> gone(a.progressBar) && a.newsCache.get(a.typeId) != null);
  }

  /** News: the first column loads and is stored, each column asks for its own tid, a cached column shows without a
   * request, load-more appends the older page, "no more" ends the spinner, refresh reloads, a row opens the page. */
  @Test
  public void newsColumnsLoadMoreRefreshAndOpen()
  {
    NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
    waitIdle(a, "first page");
    // The first page of column 824 is asked for with iid -1.
    assertEquals("824", server.last(LIST).params.get("tid"));
    assertEquals("-1", server.last(LIST).params.get("iid"));
    List<String> shown = titles(a.listView);
    // A page holds 20 rows, issues 26 down to 7.
    assertEquals(20, shown.size());
    assertEquals(String.format(REG, 26), shown.get(0));
    assertEquals(String.format(REG, 7), shown.get(19));
    assertEquals(20, rows("zk_info", "tid = 824"));

    int[] buttons = {R.id.admissionButton, R.id.checkButton, R.id.certificateButton, R.id.policyButton};
    // Pairs of the tid each button must request and the number of rows its column then shows.
    int[][] expect = {{825, 3}, {826, 2}, {827, 2}, {896, 3}};
    for (int i = 0; i < buttons.length; i++)
    {
      ((RadioButton) a.findViewById(buttons[i])).setChecked(true);
      waitIdle(a, "column " + expect[i][0]);
      assertEquals(String.valueOf(expect[i][0]), server.last(LIST).params.get("tid"));
      assertEquals(expect[i][1], titles(a.listView).size());
    }
    ((RadioButton) a.findViewById(R.id.otherButton)).setChecked(true);
    // Column 828 has no notices: the spinner must still stop, and the list is hidden, which makes
    // titles return nothing.
    waitFor("no data", 5000, () -> "没有更多数据了".equals(toast()) && gone(a.progressBar));
    assertEquals("828", server.last(LIST).params.get("tid"));
    assertTrue(gone(a.listView));

    // Registration's rows are cached, so selecting it again sends no request.
    long before = requests(LIST);
    ((RadioButton) a.findViewById(R.id.registrationButton)).setChecked(true);
    assertEquals(before, requests(LIST));
    assertEquals(20, titles(a.listView).size());

    // Taken off the window and put back, the list still hears of the rows load-more adds.
    ViewGroup parent = (ViewGroup) a.listView.getParent();
    // Put back at the same index so the layout keeps its order.
    int at = parent.indexOfChild(a.listView);
    parent.removeView(a.listView);
    parent.addView(a.listView, at);
    tapEnd(a.listView, true);
    // The six older rows are appended in the cache: 20 + 6 = 26.
    waitFor("second page", 5000, () -> a.newsCache.get(824).size() == 26 && gone(a.progressBar));
    // Load-more sends the iid of the last row shown, issue 7, which is 1007.
    assertEquals("1007", server.last(LIST).params.get("iid"));
    shown = titles(a.listView);
    assertEquals(26, shown.size());
    assertEquals(String.format(REG, 1), shown.get(25));
    // The footer returns to its idle label once the load ends.
    assertEquals("点击加载更多", footerText(a.listView));
    assertEquals(26, rows("zk_info", "tid = 824"));

    // The next load-more sends 1001, the iid of issue 1; the empty reply leaves the 26 rows and
    // the footer label unchanged.
    tapEnd(a.listView, true);
    waitFor("no more", 5000, () -> "1001".equals(server.last(LIST).params.get("iid")) && gone(a.progressBar)
        && "没有更多数据了".equals(toast()));
    assertEquals(26, titles(a.listView).size());
    assertEquals("点击加载更多", footerText(a.listView));

    // Refresh asks again with iid -1 and replaces the 26 cached rows with the first 20, rather
    // than appending to them.
    tapEnd(a.listView, false);
    waitFor("refresh", 5000, () -> "-1".equals(server.last(LIST).params.get("iid")) && gone(a.progressBar));
    assertEquals(20, titles(a.listView).size());

    // Position 3 counts the header row, so this is list index 2, issue 24; the position extra is
    // that index in the passed list.
    tap(a.listView, 3);
    Intent page = assertNext(a, PageActivity.class);
    assertEquals(1024, page.getIntExtra("iid", 0));
    assertEquals(824, page.getIntExtra("tid", 0));
    assertEquals(2, page.getIntExtra("position", -1));
    assertEquals(String.format(REG, 24), page.getStringExtra("title"));
    assertEquals("2024-05-28 06:00", page.getStringExtra("time"));
    assertEquals(20, ((List<?>) page.getSerializableExtra("newslist")).size());
    checkTitleButtons(a);
  }

  /** News without network: the stored rows show, load-more appends the stored older rows; an unreachable server
   * shows the failure toast and the stored rows. */
  @Test
  public void newsOfflineAndFailureFromDatabase() throws Exception
  {
    // Loading both pages first leaves all 26 rows in zk_info for the failing and offline cases.
    NewsActivity online = Robolectric.buildActivity(NewsActivity.class).setup().get();
    waitIdle(online, "first page");
    tapEnd(online.listView, true);
    waitFor("second page", 5000, () -> rows("zk_info", "tid = 824") == 26 && gone(online.progressBar));

    cutServer();
    NewsActivity failed = Robolectric.buildActivity(NewsActivity.class).setup().get();
    // On a failed request only the first 20 stored rows are shown.
    waitFor("failure", 5000, () -> "获取资讯失败".equals(toast()) && failed.newsCache.get(824) != null);
    assertTrue(gone(failed.progressBar));
    assertEquals(20, titles(failed.listView).size());

    long before = requests(LIST);
    goOffline();
    NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
    // Offline, the toast and the stored rows appear at once, without waiting.
    assertEquals("网络设置错误", toast());
    assertEquals(String.format(REG, 26), titles(a.listView).get(0));
    // Load-more reads the six older rows from the database at once, and sends no request.
    tapEnd(a.listView, true);
    List<String> shown = titles(a.listView);
    assertEquals(26, shown.size());
    assertEquals(String.format(REG, 1), shown.get(25));
    assertEquals("点击加载更多", footerText(a.listView));
    assertEquals(before, requests(LIST));
  }

  /** Test-prep: both columns load, a cached column shows without a request, refresh reloads, "no more" ends the
   * load, a row opens the page; offline the stored rows show. */
  @Test
  public void testPrepColumnsAndOffline()
  {
    TestPrepActivity a = Robolectric.buildActivity(TestPrepActivity.class).setup().get();
    // Test-prep opens on column 831, whose two rows come newest first.
    waitFor("first column", 5000, () -> gone(a.progressBar) && a.newsCache.get(831) != null);
    assertEquals("831", server.last(LIST).params.get("tid"));
    assertEquals(List.of("学员经验分享（第2期）", "学员经验分享（第1期）"), titles(a.listView));

    ((RadioButton) a.findViewById(R.id.teacherButton)).setChecked(true);
    waitFor("second column", 5000, () -> gone(a.progressBar) && a.newsCache.get(830) != null);
    assertEquals(3, titles(a.listView).size());
    long before = requests(LIST);
    ((RadioButton) a.findViewById(R.id.experienceButton)).setChecked(true);
    assertEquals(before, requests(LIST));
    assertEquals(2, titles(a.listView).size());

    // Refresh sends exactly one request.
    tapEnd(a.listView, false);
    waitFor("refresh", 5000, () -> requests(LIST) == before + 1 && gone(a.progressBar));
    tapEnd(a.listView, true);
    // Load-more after the refresh sends 7001, the iid of the last row, and gets nothing back.
    waitFor("no more", 5000, () -> "7001".equals(server.last(LIST).params.get("iid")) && gone(a.progressBar)
        && "没有更多数据了".equals(toast()));
    assertEquals(2, titles(a.listView).size());
    assertEquals("点击加载更多", footerText(a.listView));

    // Position 2 counts the header row, so this is index 1, the row with iid 7001.
    tap(a.listView, 2);
    Intent page = assertNext(a, PageActivity.class);
    assertEquals(7001, page.getIntExtra("iid", 0));
    assertEquals(831, page.getIntExtra("tid", 0));
    assertEquals(1, page.getIntExtra("position", -1));
    checkTitleButtons(a);

    goOffline();
    TestPrepActivity off = Robolectric.buildActivity(TestPrepActivity.class).setup().get();
    assertEquals("网络设置错误", toast());
    assertEquals(List.of("学员经验分享（第2期）", "学员经验分享（第1期）"), titles(off.listView));
  }

  /** Guidance: the exam notices load (the first four, oldest first), a row opens the page; offline and on a failed
   * request the stored rows show; an exam column with no notices ends the spinner. */
  @Test
  public void guidanceExamNotices() throws Exception
  {
    // Loads the column ids into the static AppConfig fields, which outlive a test, before the tab
    // reads examTid.
    AppConfig.loadIds(RuntimeEnvironment.getApplication());
    GuidanceActivity a = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
    ListView list = a.findViewById(R.id.subjectListView);
    // newsList is set when the load ends, whether the request succeeded or failed.
    waitFor("exam notices", 5000, () -> gone(a.progressBar) && a.newsList != null);
    assertEquals("829", server.last(LIST).params.get("tid"));
    List<String> expected = List.of("考试大纲解读（第1期）", "考试大纲解读（第2期）", "考试大纲解读（第3期）", "考试大纲解读（第4期）");
    assertEquals(expected, titles(list));
    assertEquals(4, rows("zk_info", "tid = 829"));
    // The Guidance list has no header row, so position 3 is the fourth notice, iid 5004.
    tap(list, 3);
    Intent page = assertNext(a, PageActivity.class);
    assertEquals(5004, page.getIntExtra("iid", 0));
    assertEquals(829, page.getIntExtra("tid", 0));
    assertEquals(3, page.getIntExtra("position", -1));
    assertEquals(5004, ((List<Lesson>) page.getSerializableExtra("newslist")).get(3).getInfoId());
    checkTitleButtons(a);

    cutServer();
    GuidanceActivity failed = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
    waitFor("failure", 5000, () -> gone(failed.progressBar) && failed.newsList != null);
    // The failure toast differs from the News screen's, and the four stored notices still show.
    assertEquals("获取数据失败", toast());
    assertEquals(expected, titles(failed.findViewById(R.id.subjectListView)));
    server.useAsProxy();

    // Pointing the exam column at the empty column 828 checks that an empty reply still ends the
    // load; the finally block reloads the ids so the static change cannot reach the rest of this
    // test or other tests.
    AppConfig.examTid = AppConfig.otherTid;
    try
    {
      GuidanceActivity empty = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
      waitFor("no data", 5000, () -> gone(empty.progressBar) && empty.newsList != null);
      assertEquals("828", server.last(LIST).params.get("tid"));
      assertTrue(empty.newsList.isEmpty());
    }
    finally
    {
      AppConfig.loadIds(RuntimeEnvironment.getApplication());
    }

    // Offline, the four stored notices show at once and no request is made.
    long before = requests(LIST);
    goOffline();
    GuidanceActivity off = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
    assertEquals("网络设置错误", toast());
    assertEquals(expected, titles(off.findViewById(R.id.subjectListView)));
    assertEquals(before, requests(LIST));
  }
}
