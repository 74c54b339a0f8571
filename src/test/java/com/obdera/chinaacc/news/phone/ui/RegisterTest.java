/*
 * Drives the registration screen under Robolectric and checks both what reaches the server and
 * which toast appears. The submit helper fills the five form fields in a fixed order and clicks
 * submit. It resets the toast record first, so each check sees only the toast from that
 * submission. One test follows the full path: login starts register for a result, register posts
 * the account and finishes, and its result goes back to login, which logs in with the same name
 * and password and stores them. The other tests show that local checks stop before any request and
 * that server refusals keep the form open.
 */
package com.obdera.chinaacc.news.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer.Recorded;

/** Registration from the login form: the form's checks, the portal's refusals, and success handed back to login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestSupport
{
  /**
   * The activity under test; each test builds its own before calling submit or expectToast, which
   * both read it.
   */
  private RegisterActivity register;

  /** Fills the form (code, password, confirmation, real name, mobile) and presses submit. */
  private void submit(String... fields)
  {
    // The order must match the fields arguments of submit, so fewer than five arguments throws
    // ArrayIndexOutOfBoundsException in the loop below.
    int[] ids = {R.id.register_edit_code, R.id.register_edit_password, R.id.register_edit_pw_ensure,
        R.id.register_edit_realname, R.id.register_edit_mobile};
    // The toast record is reset before typing so that a toast left from an earlier submission
    // cannot satisfy the next check; formChecksStopBeforeTheServer reads the latest toast right
    // after each submit.
    ShadowToast.reset();
    for (int i = 0; i < ids.length; i++)
    {
      ((EditText) register.findViewById(ids[i])).setText(fields[i]);
    }
    register.findViewById(R.id.register_btn_ok).performClick();
  }

  private void expectToast(String text)
  {
    // Polls for up to 5000 ms because the server reply, and the toast with it, comes after the
    // click returns; the text must then match exactly.
    waitFor("toast " + text, 5000, () -> ShadowToast.getLatestToast() != null);
    assertEquals(text, ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void registeringHandsTheAccountToLoginWhichLogsIn()
  {
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    login.findViewById(R.id.login_btn_register).performClick();
    // The intent captured here is reused at the receiveResult call, so login sees register's
    // result as the answer to its own request.
    ShadowActivity.IntentForResult opened = shadowOf(login).getNextStartedActivityForResult();
    register = Robolectric.buildActivity(RegisterActivity.class, opened.intent).setup().get();
    submit("newbie_01", "secret66", "secret66", "张三", "13812345678");
    expectToast(register.getString(R.string.register_success));
    assertTrue(register.isFinishing());
    // The password goes out under the key "passwd" and the student code under "username".
    Recorded r = server.last("/interface/register.php");
    assertEquals("newbie_01", r.params.get("username"));
    assertEquals("secret66", r.params.get("passwd"));
    assertEquals("张三", r.params.get("realname"));
    assertEquals("13812345678", r.params.get("mobile"));

    ShadowToast.reset();
    // The result code and intent that register left on finishing are handed to login by hand,
    // which runs login's result handling and its login request.
    shadowOf(login).receiveResult(opened.intent, shadowOf(register).getResultCode(),
        shadowOf(register).getResultIntent());
    expectToast("登录成功");
    assertEquals("newbie_01", server.last("/interface/login.php").params.get("username"));
    assertEquals("secret66", server.last("/interface/login.php").params.get("passwd"));
    assertTrue(login.isFinishing());
    assertEquals("newbie_01", AppSettings.getInstance().getUserName());
    assertEquals("secret66", AppSettings.getInstance().getPassWord());
    assertEquals("10003", ((ModelApplication) login.getApplication()).getUid());
  }

  @Test
  public void formChecksStopBeforeTheServer()
  {
    register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    // Each submission breaks exactly one rule; the expected toast shows that the checks run in
    // this order: code, password, confirmation, match, mobile.
    submit("", "secret66", "secret66", "", "");
    assertEquals("请输入学员代码", ShadowToast.getTextOfLatestToast());
    submit("newbie_01", "", "secret66", "", "");
    assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    submit("newbie_01", "secret66", "", "", "");
    assertEquals("请确认密码", ShadowToast.getTextOfLatestToast());
    submit("newbie_01", "secret66", "secret67", "", "");
    assertEquals("密码不统一，请再次确认", ShadowToast.getTextOfLatestToast());
    assertTrue(register.findViewById(R.id.register_edit_pw_ensure).isFocused());
    // A ten-digit mobile is refused while the empty one at the cmwap step passes, so the number is
    // optional but checked whenever given.
    submit("newbie_01", "secret66", "secret66", "", "1381234567");
    assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

    ConnectivityManager cm = (ConnectivityManager) register.getSystemService(Context.CONNECTIVITY_SERVICE);
    // An active, connected mobile network whose extra info is "cmwap" makes the screen refuse with
    // the cmwap warning instead of sending.
    NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
    shadowOf(wap).setExtraInfo("cmwap");
    shadowOf(cm).setActiveNetworkInfo(wap);
    submit("newbie_01", "secret66", "secret66", "", "");
    assertEquals(register.getString(R.string.cmwap_warning), ShadowToast.getTextOfLatestToast());
    goOffline();
    submit("newbie_01", "secret66", "secret66", "", "");
    assertEquals(register.getString(R.string.network_warning), ShadowToast.getTextOfLatestToast());
    // None of the seven submissions above reached the register endpoint, and the screen stays
    // open.
    assertNull(server.last("/interface/register.php"));
    assertFalse(register.isFinishing());
  }

  @Test
  public void refusedRegistrationsShowTheirMessageAndKeepTheForm() throws Exception
  {
    register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    // This submission and the next reach the server; the toast shows which message the screen maps
    // each refusal to.
    submit("ab", "secret66", "secret66", "", "");
    expectToast(register.getString(R.string.login_error_auth));
    submit("student01", "secret66", "secret66", "", "");
    expectToast(register.getString(R.string.register_error_word));
    LoginTest.whileServerUnreachable(() -> submit("newbie_02", "secret66", "secret66", "", ""));
    assertEquals(register.getString(R.string.register_error), ShadowToast.getTextOfLatestToast());
    // Only two register requests are recorded, because the third attempt ran while the server was
    // unreachable and produced the generic register error.
    assertEquals(2L, server.requests().stream().filter(r -> r.path.equals("/interface/register.php")).count());
    assertFalse(register.isFinishing());
    // No result intent is set, so a waiting login screen would receive nothing to log in with.
    assertNull(shadowOf(register).getResultIntent());
  }
}
