/*
 * Tests the login screen by filling its fields and pressing its button, then reading toasts, the
 * requests the test server recorded, the stored settings and the application's session fields. An
 * empty name or password is refused before any request is made. A sent login is a POST carrying
 * username and passwd. The server's refusals, a connection failure and a missing network each show
 * their own toast and leave the form open with nothing stored. Results that follow a reply are
 * awaited by polling for a toast.
 */
package com.obdera.chinaacc.news.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.settings.AppSettings;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer.Recorded;

/** The login form: its checks, the portal's refusals, a successful login and the link to registration. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport
{
  private LoginActivity login;

  /** Types the name and password into the form and presses the login button. */
  private void submit(String name, String password)
  {
    // Cleared first so that a wait for the latest toast only sees one raised by this submit.
    ShadowToast.reset();
    ((EditText) login.findViewById(R.id.login_edit_user)).setText(name);
    ((EditText) login.findViewById(R.id.login_edit_password)).setText(password);
    login.findViewById(R.id.login_btn_ok).performClick();
  }

  /** Runs the steps with the JVM's proxy pointed at a closed port, so requests fail to connect. */
  static void whileServerUnreachable(Runnable steps) throws IOException
  {
    // Restored in the finally block so later steps and tests reach the server again, even if the
    // steps throw.
    cutServer();
    try
    {
      steps.run();
      // The failure toast comes after the failed request, so the wait ends only once one has been
      // raised.
      waitFor("the failure", 5000, () -> ShadowToast.getLatestToast() != null);
    }
    finally
    {
      server.useAsProxy();
    }
  }

  private void expectToast(String text)
  {
    // Polls for up to five seconds because the toast only follows the server's reply.
    waitFor("toast " + text, 5000, () -> ShadowToast.getLatestToast() != null);
    assertEquals(text, ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void loginStoresTheAccountAndClosesTheForm()
  {
    login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    ModelApplication app = (ModelApplication) login.getApplication();
    // The spaces around the name must be trimmed: the request and the settings get "student01",
    // while the password is sent as typed.
    submit(" student01 ", "study2024");
    expectToast("登录成功");
    assertTrue(login.isFinishing());
    Recorded r = server.last("/interface/login.php");
    assertEquals("POST", r.method);
    assertEquals("student01", r.params.get("username"));
    assertEquals("study2024", r.params.get("passwd"));
    assertEquals("student01", AppSettings.getInstance().getUserName());
    assertEquals("study2024", AppSettings.getInstance().getPassWord());
    assertEquals("student01", app.getUserName());
    // The uid and the 32-character lowercase hex sid come from the server's reply, not from the
    // form.
    assertEquals("10001", app.getUid());
    assertTrue(app.getSid().matches("[0-9a-f]{32}"));
  }

  @Test
  public void refusedLoginsShowTheirMessageAndKeepTheForm() throws IOException
  {
    login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    ModelApplication app = (ModelApplication) login.getApplication();
    // These two checks happen before any request, so their toasts are read at once without
    // waiting; a password of one space counts as empty.
    submit("", "study2024");
    assertEquals(login.getString(R.string.please_input_username), ShadowToast.getTextOfLatestToast());
    submit("student01", " ");
    assertEquals(login.getString(R.string.please_input_psw), ShadowToast.getTextOfLatestToast());
    // No login request has reached the server yet.
    assertEquals(null, server.last("/interface/login.php"));

    // Three credentials the server refuses, each with its own message; the count below confirms
    // each reached the server exactly once.
    submit("student01", "wrong-pass");
    expectToast("学员名称或密码不正确");
    submit("nobody99", "study2024");
    expectToast("学员名称不存在");
    submit("limited01", "study2024");
    expectToast("在过多设备登录");
    assertEquals(3L, server.requests().stream().filter(r -> r.path.equals("/interface/login.php")).count());

    whileServerUnreachable(() -> submit("student01", "study2024"));
    expectToast("登录失败");

    // Offline, the form refuses at once, so the count of login requests stays at three.
    goOffline();
    submit("student01", "study2024");
    assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
    assertEquals(3L, server.requests().stream().filter(r -> r.path.equals("/interface/login.php")).count());
    // After all these failures the form stays open and neither a uid nor a user name has been
    // stored.
    assertFalse(login.isFinishing());
    assertEquals("", app.getUid());
    assertEquals("", AppSettings.getInstance().getUserName());
  }

  @Test
  public void registerLinkOpensRegistrationForAResult()
  {
    login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    login.findViewById(R.id.login_btn_register).performClick();
    // Registration is started for a result with request code 0.
    ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
    assertEquals(RegisterActivity.class.getName(), started.intent.getComponent().getClassName());
    assertEquals(0, started.requestCode);
  }
}
