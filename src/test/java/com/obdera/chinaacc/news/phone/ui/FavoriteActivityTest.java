/*
 * Drives the favourites screen end to end under Robolectric. It starts with an empty table, fills
 * the notice table through a real list request to the test server, adds favourites straight into
 * the database, then restarts the activity so it reads them. The test then checks that a row opens
 * the article page with the list's extras. It also checks that edit mode selects rows by tapping,
 * deletes the selected ones on the second press, and updates both the count label and zk_favorite.
 */
package com.obdera.chinaacc.news.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.chinaacc.news.phone.data.NoticeLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Favourites tab: the list with its count, edit mode with select and delete, a row opens the page. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest extends NoticeTestSupport
{
  /**
   * Reads the count label as text, so the asserts compare strings such as "3".
   */
  private static String count(FavoriteActivity a)
  {
    return ((TextView) a.findViewById(R.id.favoriteNumsTextView)).getText().toString();
  }

  @Test
  public void favouritesListEditDeleteAndOpen()
  {
    ActivityController<FavoriteActivity> c = Robolectric.buildActivity(FavoriteActivity.class).setup();
    FavoriteActivity a = c.get();
    ListView list = a.findViewById(R.id.favoriteListView);
    Button edit = a.findViewById(R.id.delete_button);
    assertEquals("0", count(a));
    assertTrue(titles(list).isEmpty());
    // Entering and leaving edit mode with no favourites must raise no toast at all.
    edit.performClick();
    edit.performClick();
    assertEquals(0, ShadowToast.shownToastCount());
    checkTitleButtons(a);

    // The handler's callback sets the flag on any message, which is how the loader's end is seen;
    // tid 829 is the exam-notice column and iid -1 asks for the newest page, as in the list tests.
    boolean[] stored = new boolean[1];
    new NoticeLoader(RuntimeEnvironment.getApplication(), new android.os.Handler(android.os.Looper.getMainLooper(),
        m -> stored[0] = true), 829, -1).requestList();
    waitFor("exam notices stored", 5000, () -> stored[0]);
    // Favourites point at notice rows by iid and tid, so they are added only once those rows are
    // stored; 5003 is left out so the list shows a subset.
    for (int iid : new int[] {5001, 5002, 5004})
    {
      NewsDao.addFavorite(db(), iid, 829);
    }
    // The test relies on this lifecycle cycle to make the activity read zk_favorite again and show
    // the three new rows.
    c.pause().stop().restart().start().resume();
    assertEquals("3", count(a));
    List<String> shown = titles(list);
    // Compared as a set because the test does not fix the row order.
    assertEquals(Set.of("考试大纲解读（第1期）", "考试大纲解读（第2期）", "考试大纲解读（第4期）"), new HashSet<>(shown));

    // The favourites list has no header row, so adapter position 1 is favorites index 1.
    tap(list, 1);
    Intent page = assertNext(a, PageActivity.class);
    assertEquals(a.favorites.get(1).getInfoId(), page.getIntExtra("iid", 0));
    assertEquals(829, page.getIntExtra("tid", 0));
    assertEquals(1, page.getIntExtra("position", -1));
    assertEquals(3, ((List<?>) page.getSerializableExtra("newslist")).size());

    edit.performClick();
    assertEquals("确定", edit.getText().toString());
    // Rows 0 and 2 are selected, and row 1 is tapped twice, which turns it on and off again, so
    // only the middle title survives the delete.
    tap(list, 0);
    tap(list, 2);
    tap(list, 1);
    tap(list, 1);
    // Lays the list out again so the rows show their current selection icons before one is read.
    titles(list);
    ImageView tick = list.getChildAt(2).findViewById(R.id.image_status);
    assertEquals(R.drawable.icon_selected, org.robolectric.Shadows.shadowOf(tick.getDrawable()).getCreatedFromResId());
    String kept = shown.get(1);
    edit.performClick();
    assertEquals("删除成功", toast());
    assertEquals("删除", edit.getText().toString());
    assertEquals("1", count(a));
    assertEquals(List.of(kept), titles(list));
    // The selection "1" matches every row, so this counts the whole table.
    assertEquals(1, rows("zk_favorite", "1"));
  }
}
