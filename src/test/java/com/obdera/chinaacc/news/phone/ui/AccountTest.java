/*
 * Tests the login state across screens, with ModelApplication holding the session and AppSettings
 * holding the stored account. startWithStored seeds the account and starts the splash offline, so
 * no sign check is requested. It can bring the network back, then advances the main looper by the
 * splash delay and waits for the screen the splash opens. Finally it destroys the splash, so the
 * same test can call it again. The start tests check which screen opens, whether a login request
 * was sent and what session the application holds. The logout test seeds a logged-in state with
 * loggedIn and logs out from two screens, each time checking through assertLoggedOut that
 * everything is cleared and the tab's login button leads to LoginActivity again.
 */
package com.obdera.chinaacc.news.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.settings.AppSettings;
import com.obdera.frame.activity.BaseSplashActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Auto-login at start with the stored account, and logout from the account screen and from Settings, after
 * which the tab login button opens the login form again.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport
{
  /**
   * The session the assertions read (uid, sid, user name) lives in this Application, taken fresh
   * for each test.
   */
  private ModelApplication app;

  @Before
  public void takeApp()
  {
    app = (ModelApplication) RuntimeEnvironment.getApplication();
  }

  /**
   * Reverses goOffline by making a connected Wi-Fi network the active one.
   */
  private static void goOnline()
  {
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
  }

  /**
   * Starts the splash offline (the code then skips the sign check), lets the network come back, and runs
   * the splash's delayed jump; returns the screen the splash opens.
   */
  private Intent startWithStored(String name, String password, boolean online)
  {
    AppSettings.getInstance().setUserName(name);
    AppSettings.getInstance().setPassWord(password);
    goOffline();
    // setup takes the splash through create, start and resume while it is offline, and the next
    // line checks that no sign check went out.
    ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
    assertNull(server.last("/analysisApi/checkSign.shtm"));
    if (online)
    {
      goOnline();
    }
    // idleFor moves the looper clock by the splash delay, which runs the delayed jump that waitFor
    // then sees as a started activity.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseSplashActivity.splashDelay));
    waitFor("the next screen", 5000, () -> shadowOf(splash.get()).peekNextStartedActivity() != null);
    Intent next = shadowOf(splash.get()).getNextStartedActivity();
    assertTrue(splash.get().isFinishing());
    // Taking the splash to destroy ends this one before a later call in the same test builds
    // another.
    splash.pause().stop().destroy();
    return next;
  }

  @Test
  public void storedAccountLogsInAtStartAndOpensMain()
  {
    Intent next = startWithStored("student01", "study2024", true);
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("study2024", server.last("/interface/login.php").params.get("passwd"));
    assertEquals("10001", app.getUid());
    assertEquals("student01", app.getUserName());
    // The session id is checked as 32 lowercase hex characters, not as a fixed value.
    assertTrue(app.getSid().matches("[0-9a-f]{32}"));
  }

  @Test
  public void startWithoutAUsableAccountStaysLoggedOut()
  {
    // An empty stored account sends no login and opens the guide instead of Main.
    Intent next = startWithStored("", "", true);
    assertEquals(ExplanationActivity.class.getName(), next.getComponent().getClassName());
    assertNull(server.last("/interface/login.php"));

    // Kept offline, the stored account sends no login, yet Main still opens.
    next = startWithStored("student01", "study2024", false);
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertNull(server.last("/interface/login.php"));

    // The wrong password is sent and Main opens, but the uid stays empty, so a refused login
    // leaves the app logged out.
    next = startWithStored("student01", "wrong-pass", true);
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("wrong-pass", server.last("/interface/login.php").params.get("passwd"));
    assertEquals("", app.getUid());
  }

  /** Sets the state a login leaves: the session in the application, the account in the settings. */
  private void loggedIn()
  {
    app.setUid("10001");
    app.setSid("0123456789abcdef0123456789abcdef");
    app.setLogin(true);
    app.setUserName("student01");
    AppSettings.getInstance().setUserName("student01");
    AppSettings.getInstance().setPassWord("study2024");
  }

  /** Presses the tab's login button and returns the screen it opens. */
  private static String tabLoginOpens(ActivityController<MSubjectActivity> tab)
  {
    // The screen this opens depends on the login state: LoginOutActivity while logged in,
    // LoginActivity after logout.
    tab.get().findViewById(R.id.loginButton).performClick();
    return shadowOf(tab.get()).getNextStartedActivity().getComponent().getClassName();
  }

  private void assertLoggedOut(ActivityController<MSubjectActivity> tab)
  {
    assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
    assertEquals("", app.getUid());
    assertEquals("", app.getUserName());
    assertEquals("", AppSettings.getInstance().getUserName());
    assertEquals("", AppSettings.getInstance().getPassWord());
    // The tab is paused and resumed, as on returning from the closed screen, before its button is
    // checked.
    tab.pause().resume();
    assertEquals(View.VISIBLE, tab.get().findViewById(R.id.loginButton).getVisibility());
    assertEquals(LoginActivity.class.getName(), tabLoginOpens(tab));
  }

  @Test
  public void logoutFromAccountScreenOrSettingsLetsTheTabsOpenLoginAgain()
  {
    loggedIn();
    ActivityController<MSubjectActivity> tab = Robolectric.buildActivity(MSubjectActivity.class).setup();
    // Logged in, the button is hidden, yet performClick still fires it and opens the account
    // screen.
    assertEquals(View.GONE, tab.get().findViewById(R.id.loginButton).getVisibility());
    String opened = tabLoginOpens(tab);
    assertEquals(LoginOutActivity.class.getName(), opened);
    LoginOutActivity account = Robolectric.buildActivity(LoginOutActivity.class).setup().get();
    assertEquals("已登录账户: student01", ((TextView) account.findViewById(R.id.count)).getText().toString());
    account.findViewById(R.id.quit).performClick();
    assertTrue(account.isFinishing());
    assertLoggedOut(tab);

    // assertLoggedOut left everything cleared, so the login is seeded again before the same tab
    // checks a logout from Settings.
    loggedIn();
    SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    // In the logged-in state Settings shows its quit button.
    assertEquals(View.VISIBLE, settings.findViewById(R.id.quit).getVisibility());
    settings.findViewById(R.id.quit).performClick();
    assertTrue(settings.isFinishing());
    assertLoggedOut(tab);
  }
}
