/*
 * Tests the courses tab. It asks the server for the subjects of one exam type, stores them in
 * zk_course_msubject, lists them, and a tapped row opens the course page with the chosen subject.
 * When the request fails or there is no network, the tab falls back to the stored subjects with a
 * toast for each case. Offline it sends no request at all.
 */
package com.obdera.chinaacc.news.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.model.Teacher;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer.Recorded;

/**
 * Relies on CoursesTestSupport for the server, the database and the row helpers; each open builds
 * a fresh activity through setup, which starts the subject request.
 */
@RunWith(RobolectricTestRunner.class)
public class MSubjectActivityTest extends CoursesTestSupport
{
  private static MSubjectActivity openTab()
  {
    return Robolectric.buildActivity(MSubjectActivity.class).setup().get();
  }

  private static ListView list(MSubjectActivity a)
  {
    return (ListView) a.findViewById(R.id.subjectListView);
  }

  /** The subjects come from the server, are stored, and a tap opens the course page of that subject. */
  @Test
  public void subjectsListedStoredAndOpened()
  {
    MSubjectActivity a = openTab();
    // The rows arrive after the reply, so the test waits for all three children.
    waitFor("subjects", 5000, () -> list(a).getChildCount() == 3);
    assertEquals(List.of("会计", "审计", "税法"), rowTexts(list(a)));
    Recorded r = server.last("/wangxiao/api/getCourseMSubject.asp");
    assertEquals("POST", r.method);
    assertEquals("注册会计师", r.params.get("edutype"));
    waitFor("subjects stored", 5000, () -> rows("zk_course_msubject", "edutype = ?", "注册会计师") == 3);

    // Row 1 is the second subject; the extra carries its msid, title and eduSid.
    tapRow(list(a), 1);
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(CourseMsgActivity.class.getName(), next.getComponent().getClassName());
    Teacher subject = (Teacher) next.getSerializableExtra("subject");
    assertEquals("302", subject.getMsid());
    assertEquals("审计", subject.getTitle());
    assertEquals("8002", subject.getEduSid());
  }

  /** A failing server and a missing network both show the stored subjects, each with its message. */
  @Test
  public void storedSubjectsWhenFailingOrOffline() throws Exception
  {
    openTab();
    // The first open fills the table; the selection "1" counts every row.
    waitFor("subjects stored", 5000, () -> rows("zk_course_msubject", "1") == 3);

    cutServer();
    MSubjectActivity failed = openTab();
    waitFor("failure", 5000, () -> "获取试听课程失败".equals(ShadowToast.getTextOfLatestToast()));
    waitFor("stored subjects", 5000, () -> list(failed).getChildCount() == 3);

    // The proxy is restored before going offline, so the offline case comes only from the missing
    // network.
    server.useAsProxy();
    goOffline();
    // The offline toast is checked at once, and the request count must not grow.
    int before = server.requests().size();
    MSubjectActivity offline = openTab();
    assertEquals("网络设置错误", ShadowToast.getTextOfLatestToast());
    waitFor("stored subjects", 5000, () -> list(offline).getChildCount() == 3);
    assertEquals(List.of("会计", "审计", "税法"), rowTexts(list(offline)));
    assertEquals(before, server.requests().size());
  }
}
