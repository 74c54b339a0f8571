/*
 * Tests the article page, opened with the intent the News list starts when a row is tapped. The
 * page fetches the article by iid, stores its HTML in zk_content and loads it into the WebView
 * with a base URL. Offline it shows a stored copy, and it closes with a toast when there is
 * nothing to show. Its tool bar adds or removes the favourite, moves through the list passed in
 * the intent, and changes the day or night mode and the text size, both kept in AppSettings.
 */
package com.obdera.chinaacc.news.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.settings.AppSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The article page, opened from the News list with the extras the list passes. */
@RunWith(RobolectricTestRunner.class)
public class PageActivityTest extends NoticeTestSupport
{
  /** Loads the News tab and taps the row at a list index; gives the intent the list starts. */
  private static Intent fromNews(int index)
  {
    NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
    waitFor("news", 5000, () -> gone(news.progressBar) && news.newsCache.get(824) != null);
    // The News list's header row sits at position 0, so list index i is tapped at position i + 1.
    tap(news.listView, index + 1);
    return assertNext(news, PageActivity.class);
  }

  private static PageActivity open(Intent intent)
  {
    return Robolectric.buildActivity(PageActivity.class, intent).setup().get();
  }

  private static ShadowWebView web(PageActivity p)
  {
    return shadowOf(p.webView);
  }

  private static String shown(PageActivity p)
  {
    // Null until the page has called loadDataWithBaseURL, which the waits below use as the sign
    // that the article arrived.
    return web(p).getLastLoadDataWithBaseURL() == null ? null : web(p).getLastLoadDataWithBaseURL().data;
  }

  /** The article is fetched, stored and shown, and its link opens the browser; offline the stored copy shows;
   * offline with nothing stored, an unknown article or no article id, the page closes with its toast. */
  @Test
  public void articleFetchedStoredAndOffline()
  {
    Intent first = fromNews(0);
    PageActivity p = open(first);
    waitFor("article", 5000, () -> shown(p) != null);
    // Index 0 of the News list is issue 26, iid 1026.
    assertEquals("1026", server.last(INFO).params.get("iid"));
    String html = shown(p);
    assertTrue(html.contains("<h3>注册会计师考试报名通知（第26期）</h3>"));
    assertTrue(html.contains("<a href=\"http://www.school.example/info/baoming.html\">报名须知</a>"));
    assertEquals("http://www.portal.example", web(p).getLastLoadDataWithBaseURL().baseUrl);
    // The stored copy is exactly the HTML that was shown.
    assertEquals(1, rows("zk_content", "iid = 1026 and content = ?", html));
    WebViewClient client = web(p).getWebViewClient();
    // The shadow WebView runs no page, so the page-finished callback is called by hand; idling a
    // second runs what it posts, after which the progress layout is gone.
    client.onPageFinished(p.webView, "about:blank");
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(gone(p.progressLayout));
    // Returning true means the page handles the link itself, by starting a view intent for it.
    assertTrue(client.shouldOverrideUrlLoading(p.webView, "http://www.school.example/info/baoming.html"));
    Intent browser = shadowOf(p).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("http://www.school.example/info/baoming.html", browser.getDataString());

    // An iid the server does not know makes the page close with the network toast.
    Intent unknown = new Intent(first).putExtra("iid", 999999);
    PageActivity missing = open(unknown);
    waitFor("unknown article", 5000, missing::isFinishing);
    assertEquals("网络不可用，请检查网络设置", toast());
    // An iid of -1 closes the page at once, with no request to wait for.
    PageActivity noId = open(new Intent(first).putExtra("iid", -1));
    assertTrue(noId.isFinishing());
    assertEquals("找不到该文章", toast());

    long before = requests(INFO);
    goOffline();
    // Offline, the stored copy of 1026 shows after the looper runs, and the page stays open.
    PageActivity off = open(first);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(off.isFinishing());
    assertEquals(html, shown(off));
    // 1025 was never opened, so nothing is stored for it and the page closes; this offline part
    // sends no request.
    PageActivity none = open(new Intent(first).putExtra("iid", 1025));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(none.isFinishing());
    assertEquals("网络不可用，请检查网络设置", toast());
    assertEquals(before, requests(INFO));
  }

  /** The favourite button adds and removes the row in zk_favorite; previous/next move through the passed list;
   * day/night and the font buttons change the page and are kept in the settings. */
  @Test
  public void favouritePagingModeAndFont()
  {
    // AppSettings is a singleton, so mode and size are reset to 0 before the asserts that depend
    // on them.
    AppSettings.getInstance().setBrightMode(0);
    AppSettings.getInstance().setQuestionTextSize(0);
    // List index 1 is issue 25, iid 1025.
    PageActivity p = open(fromNews(1));
    waitFor("article", 5000, () -> shown(p) != null);
    // Text size 0 gives a zoom of 150.
    assertEquals(150, p.webView.getSettings().getTextZoom());

    // Each press toggles the row for this article's iid and tid in zk_favorite.
    p.favoriteButton.performClick();
    assertEquals("收藏成功", toast());
    assertEquals(1, rows("zk_favorite", "iid = 1025 and tid = 824"));
    p.favoriteButton.performClick();
    assertEquals("取消收藏", toast());
    assertEquals(0, rows("zk_favorite", "iid = 1025"));

    // Next moves from index 1 to index 2; the toast counts from one, and the page fetches iid
    // 1024.
    p.findViewById(R.id.tool_next).performClick();
    assertEquals("第3篇", toast());
    waitFor("next", 5000, () -> shown(p).contains("（第24期）"));
    assertEquals("1024", server.last(INFO).params.get("iid"));
    p.findViewById(R.id.page_up).performClick();
    p.findViewById(R.id.tool_previous).performClick();
    assertEquals("第1篇", toast());
    waitFor("first", 5000, () -> shown(p).contains("（第26期）"));
    // Previous on the first article keeps it, showing the same toast and sending no request.
    long before = requests(INFO);
    p.findViewById(R.id.tool_previous).performClick();
    assertEquals("第1篇", toast());
    assertEquals(before, requests(INFO));

    String html = shown(p);
    // Switching the mode keeps the loaded HTML; the mode is applied by a script loaded once the
    // page finishes.
    p.findViewById(R.id.tool_daymode).performClick();
    assertEquals(1, AppSettings.getInstance().getBrightMode());
    assertEquals(html, shown(p));
    web(p).getWebViewClient().onPageFinished(p.webView, "about:blank");
    assertTrue(web(p).getLastLoadedUrl().startsWith("javascript:var bodyObj"));
    p.findViewById(R.id.tool_daymode).performClick();
    assertEquals(0, AppSettings.getInstance().getBrightMode());

    // Two presses up leave the size at 1 and the zoom at 200, and three presses down leave it at
    // -1 and 100, so the size stops at 1 and at -1, each step being 50 zoom points from 150 at
    // size 0.
    p.findViewById(R.id.tool_fontup).performClick();
    p.findViewById(R.id.tool_fontup).performClick();
    assertEquals(200, p.webView.getSettings().getTextZoom());
    assertEquals(1, AppSettings.getInstance().getQuestionTextSize());
    for (int i = 0; i < 3; i++)
    {
      p.findViewById(R.id.tool_fontdown).performClick();
    }
    assertEquals(100, p.webView.getSettings().getTextZoom());
    assertEquals(-1, AppSettings.getInstance().getQuestionTextSize());
  }
}
