/*
 * Tests the main screen. Its bottom bar switches a tab host between five tabs and marks the chosen
 * item, and its BACK key needs two presses inside a window to exit. Time is advanced through the
 * main looper, so the window's expiry can be checked without real waiting. On exit, the seconds
 * since the application's start time are uploaded to the test server.
 */
package com.obdera.chinaacc.news.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.chinaacc.news.phone.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Main: five tabs behind the bottom bar; leaving takes two BACKs and uploads the time spent. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport
{
  /** Each bottom-bar item shows its tab (by the screen the tab hosts) and is the one highlighted. */
  @Test
  public void bottomBarSwitchesTheFiveTabs()
  {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The two arrays are parallel: bar item i must show screens[i].
    LinearLayout[] bar = {main.testPrepTab, main.newsTab, main.coursesTab, main.guidanceTab, main.favoriteTab};
    Class<?>[] screens = {TestPrepActivity.class, NewsActivity.class, MSubjectActivity.class,
        GuidanceActivity.class, FavoriteActivity.class};
    assertEquals("TS_TESTPREP", main.tabHost.getCurrentTabTag());
    // An order other than the tab order, ending on the first tab, so every click leaves a
    // different tab and the default one is reselected last.
    for (int i : new int[] {4, 2, 1, 3, 0})
    {
      bar[i].performClick();
      assertEquals(screens[i].getName(), shadowOf(shadowOf(main.tabHost).getCurrentTabSpec())
          .getContentAsIntent().getComponent().getClassName());
      // Each background is compared by the resource id its drawable was created from: selected for
      // the clicked item, normal for the other four.
      for (int j = 0; j < bar.length; j++)
      {
        assertEquals(shadowOf(main.getResources().getDrawable(j == i ? R.drawable.menu_selected : R.drawable.menu_normal))
            .getCreatedFromResId(), shadowOf(bar[j].getBackground()).getCreatedFromResId());
      }
    }
  }

  /** The first BACK only hints; a second within two seconds exits and uploads the seconds since the start. */
  @Test
  public void secondBackWithinTheWindowExitsAndUploadsTheUseTime()
  {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Moving the start 125400 ms back makes the expected upload about 125 seconds; the range
    // checked below leaves room for the time idled and spent in between.
    ModelApplication.startTime = System.currentTimeMillis() - 125400;
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertEquals(main.getString(R.string.click_back_button), ShadowToast.getTextOfLatestToast());
    // 2100 ms is past the two-second window, so the next BACK counts as a first press again and
    // only shows the hint a second time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertFalse("the window had passed", main.isFinishing());
    assertEquals(2, ShadowToast.shownToastCount());
    // 1500 ms stays inside the window opened by the second press, so the third press exits; no
    // upload has been sent before it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    assertNull(server.last("/analysisApi/uploadUseTime.shtm"));
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(main.isFinishing());
    // The upload is sent after exiting and is awaited for up to ten seconds.
    waitFor("the use-time upload", 10000, () -> server.last("/analysisApi/uploadUseTime.shtm") != null);
    long seconds = Long.parseLong(server.last("/analysisApi/uploadUseTime.shtm").params.get("totaltime"));
    assertTrue(seconds >= 125 && seconds <= 135);
  }
}
