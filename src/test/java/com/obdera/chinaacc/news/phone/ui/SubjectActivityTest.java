/*
 * Walks the subject, course and video screens in order against the test server, then checks the
 * intent handed to the player. Tapping a subject expands its courses in place, so three rows
 * become five. Tapping a course starts CwareActivity with its id, and tapping a video either
 * refuses with a toast or starts Player. The player intent carries the tapped index, the ids, the
 * path, the course name and the whole video list. Until external storage is set as mounted, a tap
 * on an open video gives the SD card warning.
 */
package com.obdera.chinaacc.news.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.adapter.GroupedExpandableAdapter;
import com.obdera.chinaacc.news.phone.model.CwareItem;
import com.obdera.chinaacc.news.phone.ui.player.Player;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest extends CoursesTestSupport
{
  /** The older path by explicit intent: subjects, a subject's courses, a course's videos, the player. */
  @Test
  public void subjectsCoursesVideosAndPlayer()
  {
    SubjectActivity s = Robolectric.buildActivity(SubjectActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class)).setup().get();
    ExpandableListView groups = (ExpandableListView) s.findViewById(R.id.subjectListView);
    // Three visible rows means the three subjects have loaded, all collapsed.
    waitFor("subjects", 5000, () -> groups.getChildCount() == 3);
    assertEquals(List.of("会计", "审计", "税法"), rowTexts(groups));
    // The subject request always sends eid "8".
    assertEquals("8", server.last("/wangxiao/api/getNewCS.asp").params.get("eid"));
    // Built with no child lists, the adapter gives each subject no courses.
    assertEquals(0, new GroupedExpandableAdapter(s, s.groups, null).getChildrenCount(0));

    tapRow(groups, 1);
    // Expanding the second subject inserts its two courses under it, so 3 rows become 5 and the
    // request carries that subject's id.
    waitFor("courses", 5000, () -> groups.getChildCount() == 5);
    assertEquals("8002", server.last("/wangxiao/api/getNewC.asp").params.get("subjectid"));
    assertEquals(List.of("会计", "审计", "审计精讲", "审计习题", "税法"), rowTexts(groups));
    // Row 3 is the second course of the expanded subject, whose id "104" is passed as a string
    // extra.
    tapRow(groups, 3);
    Intent next = shadowOf(s).getNextStartedActivity();
    assertEquals(CwareActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("104", next.getStringExtra("cwareId"));

    CwareActivity c = Robolectric.buildActivity(CwareActivity.class, next).setup().get();
    ListView videos = (ListView) c.findViewById(R.id.videoListView);
    // Three rows means the course's videos have loaded, requested with cid "104".
    waitFor("videos", 5000, () -> videos.getChildCount() == 3);
    assertEquals("104", server.last("/wangxiao/api/getNewCI.asp").params.get("cid"));
    assertEquals(List.of("第一讲 导学", "第二讲 重点精讲", "第三讲 习题讲解"), rowTexts(videos));

    tapRow(videos, 1);
    // Without mounted storage an open video is refused with the SD card warning.
    assertEquals(c.getString(R.string.sdcard_warning), ShadowToast.getTextOfLatestToast());
    tapRow(videos, 2);
    // The third video is refused with "未开通" and, like the refusal above, starts nothing.
    assertEquals("未开通", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(c).getNextStartedActivity());

    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    tapRow(videos, 1);
    Intent player = shadowOf(c).getNextStartedActivity();
    assertEquals(Player.class.getName(), player.getComponent().getClassName());
    Bundle x = player.getExtras();
    // index is the tapped row, and cwareName is the course title from the row tapped on the
    // subject screen.
    assertEquals(1, x.getInt("index"));
    assertEquals("cw104", x.getString("cwID"));
    assertEquals("104", x.getString("cwareID"));
    assertEquals("/cware/c104", x.getString("cwareUrl"));
    assertEquals("审计习题", x.getString("cwareName"));
    // The whole list is passed, so entry 1 is the tapped video, "10402".
    assertEquals("10402", ((List<CwareItem>) x.getSerializable("videos")).get(1).getVideoId());
  }
}
