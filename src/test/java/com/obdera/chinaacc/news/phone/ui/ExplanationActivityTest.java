/*
 * Tests the three-page guide by passing touch events straight to onTouchEvent. touch sends a down
 * and an up at the same height, with a move midway when the x values differ. Equal x values make a
 * tap, and different ones make a fling in the direction of travel. page reads the ViewFlipper's
 * displayed child, counted from 1. The "first" extra decides where the guide ends: Main when it is
 * set, Setting when it is absent.
 */
package com.obdera.chinaacc.news.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.chinaacc.news.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three-page guide: moved by tap or fling, then Main (first run) or Setting. */
@RunWith(RobolectricTestRunner.class)
public class ExplanationActivityTest extends AppTestSupport
{
  /**
   * The extra is put only when first is true, so the other case sends no "first" extra at all.
   */
  private static ExplanationActivity start(boolean first)
  {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExplanationActivity.class);
    if (first)
    {
      intent.putExtra("first", true);
    }
    return Robolectric.buildActivity(ExplanationActivity.class, intent).setup().get();
  }

  private static void touch(ExplanationActivity guide, float fromX, float toX)
  {
    long t = SystemClock.uptimeMillis();
    // The events share one down time, with the move and up 10 and 20 ms after it and y fixed at
    // 200.
    guide.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
    if (fromX != toX)
    {
      guide.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
    }
    guide.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
  }

  private static int page(ExplanationActivity guide)
  {
    return ((ViewFlipper) guide.findViewById(R.id.view_flipper)).getDisplayedChild() + 1;
  }

  /** First run: three taps move through the pages, the fourth opens Main. */
  @Test
  public void tapsThroughThreePagesThenMain()
  {
    ExplanationActivity guide = start(true);
    for (int page = 1; page <= 3; page++)
    {
      assertEquals(page, page(guide));
      assertNull(shadowOf(guide).getNextStartedActivity());
      // A tap with equal start and end x moves on one page; the third tap, on page 3, opens Main.
      touch(guide, 100, 100);
    }
    assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    assertTrue(guide.isFinishing());
  }

  /** Flings: left goes on, right goes back but not before page 1; from Setting the guide ends in Setting; BACK on a first run opens Main. */
  @Test
  public void flingsMoveBothWaysAndTheGuideEndsWhereItWasOpenedFrom()
  {
    ExplanationActivity guide = start(false);
    // A rightward move (100 to 250) on page 1 stays put; two leftward moves then reach page 3.
    touch(guide, 100, 250);
    assertEquals(1, page(guide));
    touch(guide, 250, 100);
    touch(guide, 250, 100);
    assertEquals(3, page(guide));
    touch(guide, 100, 250);
    assertEquals(2, page(guide));
    // Going right from 3 gave 2, so this leftward move returns to 3 without ending the guide; the
    // next one goes past the last page.
    touch(guide, 250, 100);
    assertFalse(guide.isFinishing());
    touch(guide, 250, 100);
    assertEquals(SettingActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    assertTrue(guide.isFinishing());

    ExplanationActivity first = start(true);
    // BACK on a first run opens Main and finishes the guide.
    first.onBackPressed();
    assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    assertTrue(first.isFinishing());
  }
}
