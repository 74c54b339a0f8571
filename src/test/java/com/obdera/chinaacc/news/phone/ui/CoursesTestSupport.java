package com.obdera.chinaacc.news.phone.ui;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.chinaacc.news.phone.model.Teacher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

/**
 * Shared set-up of the course screens' tests: empty course tables (the database handle outlives a test), and a
 * way to make the course server unreachable while the device still reports a network.
 */
abstract class CoursesTestSupport extends AppTestSupport
{
  /**
   * Emptied before each test, so the row counts see only this test's data.
   */
  static final String[] TABLES = {"zk_course_msubject", "zk_course_mteacher", "zk_course_mclass",
      "zk_course_mclass_content", "zk_course_cware", "zk_course_video"};

  @Before
  public void clearCourseTables()
  {
    SQLiteDatabase db = db();
    for (String t : TABLES)
    {
      // A null where clause deletes every row.
      db.delete(t, null, null);
    }
  }

  /** The subject the Courses tab lists first (stand-in data: MSID 301, EduSID 8001). */
  static Teacher accounting()
  {
    Teacher t = new Teacher();
    t.setMsid("301");
    t.setTitle("会计");
    t.setEduType("注册会计师");
    t.setEduSid("8001");
    return t;
  }

  /** The texts of the visible rows of a list (each row's TextViews joined). */
  static List<String> rowTexts(ViewGroup list)
  {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++)
    {
      StringBuilder b = new StringBuilder();
      collect(list.getChildAt(i), b);
      // Trimming drops the space appended after the last text.
      out.add(b.toString().trim());
    }
    return out;
  }

  private static void collect(View v, StringBuilder b)
  {
    // Only visible TextViews count, so hidden fields never appear in the expected row texts.
    if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
    {
      b.append(((TextView) v).getText()).append(' ');
    }
    if (v instanceof ViewGroup)
    {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
      {
        collect(((ViewGroup) v).getChildAt(i), b);
      }
    }
  }

  /** Taps the row at a flat position as the list would (the row view, position and id). */
  static void tapRow(AbsListView list, int position)
  {
    // getChildAt takes an index among the visible rows, hence the offset. A position off screen
    // gives no row.
    View row = list.getChildAt(position - list.getFirstVisiblePosition());
    list.performItemClick(row, position, list.getItemIdAtPosition(position));
  }
}
