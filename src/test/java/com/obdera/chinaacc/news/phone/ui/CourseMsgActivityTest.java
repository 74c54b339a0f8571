/*
 * Tests a subject's course page, opened as the Courses tab opens it, with the subject from
 * accounting() in the intent. The first test waits for the page to fill from the server. It then
 * checks the request parameter, the rows stored per table, the teacher photos in the activity's
 * static image cache, the previous and next buttons, and the intent of the study button. The
 * second feeds one fixed reply with line breaks between its elements. The third fills the tables
 * once and then opens the page with the server cut and with no network, and each time sees the
 * same stored page; offline, no page request is made.
 */
package com.obdera.chinaacc.news.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.model.Teacher;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseMsgActivityTest extends CoursesTestSupport
{
  /**
   * The two class rows as rowTexts returns them: name, price, then each part's title and text,
   * joined by spaces.
   */
  private static final List<String> CLASSES = List.of(
      "会计精讲班 ￥300 第1部分 本班第1部分讲解教材重点与典型例题。 第2部分 本班第2部分讲解教材重点与典型例题。",
      "会计冲刺班 ￥200 第1部分 本班第1部分讲解教材重点与典型例题。 第2部分 本班第2部分讲解教材重点与典型例题。");

  /** Started as the Courses tab starts it: the subject tapped there. */
  private static CourseMsgActivity open()
  {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseMsgActivity.class);
    intent.putExtra("subject", accounting());
    return Robolectric.buildActivity(CourseMsgActivity.class, intent).setup().get();
  }

  private static String text(CourseMsgActivity a, int id)
  {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static void waitForPage(CourseMsgActivity a)
  {
    LinearLayout classes = (LinearLayout) a.findViewById(R.id.courseLinearLayout);
    // The page counts as complete when both class rows are laid out. The row texts and the first
    // teacher must then match, whether the page came from the server or from storage.
    waitFor("course page", 5000, () -> classes.getChildCount() == 2);
    assertEquals(CLASSES, rowTexts(classes));
    assertEquals("张明", text(a, R.id.teacherNameTextView));
  }

  /** Teachers with photos, previous/next through them, classes with contents, stored; "进入学习" opens the courseware. */
  @Test
  public void teachersClassesAndCourseware()
  {
    // imageCache is static and outlives a test; clearing it makes this run fetch the photos from
    // the server.
    CourseMsgActivity.imageCache.clear();
    CourseMsgActivity a = open();
    waitForPage(a);
    assertEquals("会计课程介绍", text(a, R.id.courseNameTextView));
    assertEquals("301", server.last("/wangxiao/api/getCourseMMsg.asp").params.get("msubjectid"));
    assertEquals("高级讲师", text(a, R.id.teacherTitleTextView));
    // Two teachers and two classes are stored under subject 301, and class 30102 has its two
    // content rows.
    waitFor("stored", 5000, () -> rows("zk_course_mteacher", "msid = '301'") == 2
        && rows("zk_course_mclass", "msid = '301'") == 2 && rows("zk_course_mclass_content", "mcid = '30102'") == 2);

    ImageView photo = (ImageView) a.findViewById(R.id.teacherPicImageView);
    waitFor("photos", 5000, () -> photo.getDrawable() != null);
    // The second teacher's photo is fetched with status 200 before any button is tapped, so the
    // cache holds both photos by the time the right button is used.
    assertEquals(200, server.last("/wangxiao/images/teacher/3012.png").status);
    String first = "http://class.newssite.example/wangxiao/images/teacher/3011.png";
    assertSame(CourseMsgActivity.imageCache.get(first), photo.getDrawable());

    View left = a.findViewById(R.id.left_btn);
    View right = a.findViewById(R.id.right_btn);
    // At the first of the two teachers only right is clickable; one step right reaches the last
    // one, where only left is.
    assertFalse(left.isClickable());
    assertTrue(right.isClickable());
    right.performClick();
    assertEquals("李华", text(a, R.id.teacherNameTextView));
    assertEquals("副教授", text(a, R.id.teacherTitleTextView));
    assertEquals("注重基础，讲解条理清晰。", text(a, R.id.teacherContentTextView));
    assertSame(CourseMsgActivity.imageCache.get(first.replace("3011", "3012")), photo.getDrawable());
    assertFalse(right.isClickable());
    assertTrue(left.isClickable());
    left.performClick();
    assertEquals("张明", text(a, R.id.teacherNameTextView));
    assertFalse(left.isClickable());

    a.findViewById(R.id.lyrics_button).performClick();
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(CwareVideoActivity.class.getName(), next.getComponent().getClassName());
    // The courseware screen gets the subject under the same "subject" key, identified by its
    // EduSID 8001.
    assertEquals("8001", ((Teacher) next.getSerializableExtra("subject")).getEduSid());
  }

  /** A reply with line breaks between its elements shows its teacher and classes all the same. */
  @Test
  public void spacedReply() throws Exception
  {
    // Every request is answered with this XML, so the page shows its single teacher and single
    // class.
    whileServerReplies("<ret>\n <TeacherRet>\n  <MTeacher>\n   <MSID>301</MSID>\n   <TName>王芳</TName>\n"
        + "   <TPic>http://class.newssite.example/wangxiao/images/teacher/3011.png</TPic>\n  </MTeacher>\n"
        + " </TeacherRet>\n <ClassRet>\n  <MClass>\n   <MSID>301</MSID>\n   <MCID>30109</MCID>\n"
        + "   <CName>会计基础班</CName>\n   <Price>100</Price>\n   <ContentRet>\n    <Content>\n"
        + "     <MTitle>第1部分</MTitle>\n     <MContent>讲解。</MContent>\n    </Content>\n   </ContentRet>\n"
        + "  </MClass>\n </ClassRet>\n</ret>\n", () ->
    {
      CourseMsgActivity a = open();
      LinearLayout classes = (LinearLayout) a.findViewById(R.id.courseLinearLayout);
      waitFor("course page", 5000, () -> classes.getChildCount() == 1);
      assertEquals(List.of("会计基础班 ￥100 第1部分 讲解。"), rowTexts(classes));
      assertEquals("王芳", text(a, R.id.teacherNameTextView));
    });
  }

  /** A failing server and a missing network both show what was stored under the subject's key. */
  @Test
  public void storedPageWhenFailingOrOffline() throws Exception
  {
    waitForPage(open());
    // All four content rows, two per class, must be stored before the server is cut, since the
    // later openings show only what is stored.
    waitFor("stored", 5000, () -> rows("zk_course_mclass_content", "1") == 4);

    // cutServer points the proxy at a closed port, so the page request fails and the stored page
    // shows.
    cutServer();
    waitForPage(open());

    // The proxy goes back to the server, so any request made while offline would be recorded; the
    // check below finds none for the page.
    server.useAsProxy();
    goOffline();
    int before = server.requests().size();
    waitForPage(open());
    assertTrue(server.requests().subList(before, server.requests().size()).stream()
        .noneMatch(r -> r.path.endsWith("getCourseMMsg.asp")));
  }
}
