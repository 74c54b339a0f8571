package com.obdera.chinaacc.news.phone.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.chinaacc.news.phone.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared set-up of the notice, article and favourite screens' tests: empty notice tables (the database handle
 * outlives a test), the rows a list shows, taps, and an unreachable server.
 */
abstract class NoticeTestSupport extends AppTestSupport
{
  static final String LIST = "/api/getInfoList.shtm";
  static final String INFO = "/api/getInfo.shtm";

  @Before
  public void clearNoticeTables()
  {
    for (String t : new String[] {"zk_info", "zk_content", "zk_favorite"})
    {
      // Clears zk_favorite as well, so a favourite added in one test cannot change the counts in
      // the next.
      db().delete(t, null, null);
    }
  }

  /** How many requests the server took on a path. */
  static long requests(String path)
  {
    return server.requests().stream().filter(r -> r.path.equals(path)).count();
  }

  /** Lays the list out tall enough for every row and gives the row titles it shows (none when hidden). */
  static List<String> titles(ListView list)
  {
    List<String> out = new ArrayList<>();
    // A hidden list yields no titles, so it compares equal to an empty list.
    if (!list.isShown())
    {
      return out;
    }
    // The list must have been told of every row its adapter holds (else ListView refuses the next layout).
    org.junit.Assert.assertEquals(list.getAdapter().getCount(), list.getCount());
    // 8000 px is tall enough to lay out every row in these tests, up to 26 rows plus the header
    // and footer.
    list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(8000, MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 8000);
    for (int i = 0; i < list.getChildCount(); i++)
    {
      TextView t = list.getChildAt(i).findViewById(R.id.question_titel_item);
      // Header and footer rows have no title view and are skipped.
      if (t != null)
      {
        out.add(t.getText().toString());
      }
    }
    return out;
  }

  /** Taps the row at a position of the list's own adapter (header rows included), as the list would. */
  static void tap(ListView list, int position)
  {
    ListAdapter a = list.getAdapter();
    // Passes the adapter's own view and id, the same arguments a real tap on that position would
    // give.
    list.performItemClick(a.getView(position, null, list), position, a.getItemId(position));
  }

  /** The title-bar buttons: settings always, login while nobody is logged in. */
  static void checkTitleButtons(Activity a)
  {
    // The login button is only expected while nobody is logged in.
    a.findViewById(R.id.actionButton).performClick();
    assertNext(a, SettingActivity.class);
    a.findViewById(R.id.loginButton).performClick();
    assertNext(a, LoginActivity.class);
  }

  static Intent assertNext(Activity a, Class<?> type)
  {
    // Taking the next started activity consumes it. A null here means nothing was started.
    Intent next = shadowOf(a).getNextStartedActivity();
    org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
    return next;
  }

  static boolean gone(View v)
  {
    return v.getVisibility() == View.GONE;
  }

  static String toast()
  {
    return ShadowToast.getTextOfLatestToast();
  }

}
