/*
 * Drives About and Feedback through Robolectric, with the app's HTTP traffic going to the shared
 * test server that AppTestSupport starts and resets. The first test follows About's feedback
 * button to Feedback through the started intent. It then sends a message and checks the counter,
 * the success toast, that the screen finishes, and the recorded POST parameters. The second test
 * shows that an empty message, malformed mails and a missing network each stop the upload with
 * their own toast, so no request is recorded and the screen stays open. send and left both need
 * feedback to be set first.
 */
package com.obdera.chinaacc.news.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.chinaacc.news.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer.Recorded;

/** About shows the version and leads to Feedback, which counts, checks and uploads the message. */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest extends AppTestSupport
{
  /**
   * Each test builds its own Feedback screen and sets this before it calls send or left.
   */
  private FeedbackActivity feedback;

  private void send(String message, String mail)
  {
    // Clearing the toasts first makes the assertions after each send read the toast of this click,
    // not one left over from an earlier send.
    ShadowToast.reset();
    ((EditText) feedback.findViewById(R.id.feedbackMessageEditText)).setText(message);
    ((EditText) feedback.findViewById(R.id.feedbackMailEditText)).setText(mail);
    feedback.findViewById(R.id.feedbackConfirmButton).performClick();
  }

  private String left()
  {
    // The counter shows the remaining characters, 1000 minus the message's length.
    return ((TextView) feedback.findViewById(R.id.feedbackLimitText)).getText().toString();
  }

  @Test
  public void aboutShowsTheVersionAndFeedbackUploadsMessageAndMail()
  {
    AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.versionNameText)).getText().toString());
    about.findViewById(R.id.feedback_button).performClick();
    Intent next = shadowOf(about).getNextStartedActivity();
    assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());

    feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
    assertEquals("还可以输入1000字", left());
    // The message has 9 characters, so the counter drops from 1000 to 991. The mail has dots and
    // hyphens in both its name and its domain, and it is accepted.
    send("播放器在横屏时卡顿", "a.b-c@mail-x.example.com");
    assertEquals("还可以输入991字", left());
    // The upload answers asynchronously; waitFor keeps idling the main looper until its toast
    // appears.
    waitFor("feedback toast", 5000, () -> ShadowToast.getLatestToast() != null);
    assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    assertTrue(feedback.isFinishing());
    // last gives the most recent recorded request for the path. The version sent is the same one
    // About shows.
    Recorded r = server.last("/analysisApi/uploadFeedback.shtm");
    assertEquals("POST", r.method);
    assertEquals("播放器在横屏时卡顿", r.params.get("content"));
    assertEquals("a.b-c@mail-x.example.com", r.params.get("email"));
    assertEquals("1.0", r.params.get("version"));
  }

  @Test
  public void feedbackRefusesAnEmptyMessageABadMailAndNoNetwork()
  {
    feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    send("", "me@mail.example.com");
    assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    send("好用", "me@mail");
    assertEquals("邮箱格式有误", ShadowToast.getTextOfLatestToast());
    // Both mails are refused: the first has no dot in its domain, and the second has two dots in a
    // row.
    send("好用", "me..x@mail.example.com");
    assertEquals("邮箱格式有误", ShadowToast.getTextOfLatestToast());
    goOffline();
    // With the network gone, an empty mail is sent and the refusal is the network toast. The
    // counter then shows 998, since the last message has 2 characters.
    send("好用", "");
    assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
    assertNull(server.last("/analysisApi/uploadFeedback.shtm"));
    assertFalse(feedback.isFinishing());
    assertEquals("还可以输入998字", left());
  }
}
