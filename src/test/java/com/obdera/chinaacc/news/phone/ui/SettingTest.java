/*
 * Checks the settings screen under Robolectric, opening a fresh SettingActivity whenever stored
 * values must be read back. Reading options chosen with the radio group and check boxes are
 * written to AppSettings, and a freshly built PageActivity then uses them for text size,
 * background colour and whether a tap hides the title bar. The push check box stores its state,
 * starts or stops NotificationService, and writes a "stopped" flag that keeps a later
 * NotifierManager.startService from starting it. The cache test writes files of known sizes into
 * the app's cache directory to check the size label and the confirm-then-clear dialog. The last
 * test checks where each row leads when logged out and logged in.
 */
package com.obdera.chinaacc.news.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.AppTestSupport;
import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.settings.AppSettings;
import com.obdera.frame.push.notifier.NotificationService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen: reading options, the push switch, the cache and the rows that open other screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppTestSupport
{
  /**
   * Taken before each test because every test reads strings, services, preferences or files
   * through it.
   */
  private Application app;

  @Before
  public void takeApp()
  {
    app = RuntimeEnvironment.getApplication();
  }

  private static SettingActivity open()
  {
    // setup runs create, start and resume, so the views are already filled from stored settings
    // when this returns.
    return Robolectric.buildActivity(SettingActivity.class).setup().get();
  }

  private static void tap(View view, float x, float y)
  {
    // Both events share the same down time; the up event comes 50 ms later, which makes one short
    // tap at (x, y).
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
  }

  @Test
  public void readingOptionsAreStoredAndUsedByTheArticlePage()
  {
    SettingActivity settings = open();
    // With nothing stored, the medium size is checked.
    assertEquals(R.id.medium_font_size, ((RadioGroup) settings.findViewById(R.id.font_size)).getCheckedRadioButtonId());
    settings.findViewById(R.id.big_font_size).performClick();
    settings.findViewById(R.id.mode_checkbox).performClick();
    settings.findViewById(R.id.full_checkbox).performClick();
    // Big font is stored as 1 and small as -1 (see the second round below); each check box stores
    // 1 when ticked and 0 when cleared.
    assertEquals(1, AppSettings.getInstance().getQuestionTextSize());
    assertEquals(1, AppSettings.getInstance().getBrightMode());
    assertEquals(1, AppSettings.getInstance().getFullScreen());

    // Reopening proves that the screen reads the stored values back rather than keeping its own
    // state.
    settings = open();
    assertEquals(R.id.big_font_size, ((RadioGroup) settings.findViewById(R.id.font_size)).getCheckedRadioButtonId());
    assertTrue(((CheckBox) settings.findViewById(R.id.mode_checkbox)).isChecked());
    assertTrue(((CheckBox) settings.findViewById(R.id.full_checkbox)).isChecked());

    Intent article = new Intent(app, PageActivity.class).putExtra("tid", 824).putExtra("iid", 1001)
        .putExtra("url", "http://www.school.example/info/1001.html").putExtra("position", 0);
    PageActivity page = Robolectric.buildActivity(PageActivity.class, article).setup().get();
    WebView web = page.findViewById(R.id.page_webview);
    // Font 1 becomes the LARGEST web text size; after switching to small, the page uses NORMAL.
    assertEquals(WebSettings.TextSize.LARGEST, web.getSettings().getTextSize());
    // With bright mode 1, the page's progress area gets this opaque dark colour.
    assertEquals(0xFF2D3034, ((ColorDrawable) page.findViewById(R.id.progressDialog).getBackground()).getColor());
    View titleBar = page.findViewById(R.id.titlebar_layout);
    assertEquals(View.VISIBLE, titleBar.getVisibility());
    // With full screen 1, a tap on the article hides the title bar; after full screen is cleared,
    // the same tap leaves it visible.
    tap(web, 40, 60);
    assertEquals(View.GONE, titleBar.getVisibility());

    settings = open();
    settings.findViewById(R.id.small_font_size).performClick();
    settings.findViewById(R.id.full_checkbox).performClick();
    assertEquals(-1, AppSettings.getInstance().getQuestionTextSize());
    assertEquals(0, AppSettings.getInstance().getFullScreen());
    // The page is built again because it reads the settings only when it is created.
    page = Robolectric.buildActivity(PageActivity.class, article).setup().get();
    web = page.findViewById(R.id.page_webview);
    assertEquals(WebSettings.TextSize.NORMAL, web.getSettings().getTextSize());
    tap(web, 40, 60);
    assertEquals(View.VISIBLE, page.findViewById(R.id.titlebar_layout).getVisibility());
  }

  @Test
  public void pushSwitchIsStoredAndStartsOrStopsThePushService()
  {
    SettingActivity settings = open();
    CheckBox push = settings.findViewById(R.id.msg_checkbox);
    // Push starts unticked, so the first click switches it on.
    assertFalse(push.isChecked());
    push.performClick();
    assertEquals(app.getString(R.string.msg_success), ShadowToast.getTextOfLatestToast());
    assertEquals(1, AppSettings.getInstance().getMessage());
    // getNextStartedService takes the queued start intent off the record, while the stop is read
    // from a separate queue below.
    assertEquals(NotificationService.class.getName(),
        shadowOf(app).getNextStartedService().getComponent().getClassName());

    push.performClick();
    assertEquals(app.getString(R.string.msg_fault), ShadowToast.getTextOfLatestToast());
    assertEquals(0, AppSettings.getInstance().getMessage());
    assertEquals(NotificationService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
    // This preference flag is what the later startService call finds, so it starts nothing.
    assertTrue(app.getSharedPreferences("PushSwitch", 0).getBoolean("stopped", false));

    // The app's start (SplashActivity.initPush) then leaves the service off.
    com.obdera.frame.push.notifier.NotifierManager.startService(app);
    assertNull(shadowOf(app).getNextStartedService());
    assertFalse(((CheckBox) open().findViewById(R.id.msg_checkbox)).isChecked());
  }

  @Test
  public void cacheSizeIsShownAndClearingEmptiesIt() throws Exception
  {
    File cache = app.getCacheDir();
    // The cache directory is emptied first, so the size label starts from zero whatever earlier
    // code wrote there.
    for (File f : cache.listFiles())
    {
      com.obdera.lib.util.FileUtil.delete(f.getAbsolutePath());
    }
    SettingActivity settings = open();
    TextView size = settings.findViewById(R.id.cacheSizeText);
    // An empty cache reads "0.00KB"; clearing then only toasts and opens no confirmation dialog.
    assertEquals("0.00KB", size.getText().toString());
    settings.findViewById(R.id.clear_button).performClick();
    assertEquals("没有缓存数据", ShadowToast.getTextOfLatestToast());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    // 2048 bytes in a subdirectory plus 1024 bytes at the top give 3072 bytes, shown as "3.00K".
    // This shows the size counts nested files and divides by 1024.
    new File(cache, "images").mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(cache, "images/a.jpg")))
    {
      out.write(new byte[2048]);
    }
    try (FileOutputStream out = new FileOutputStream(new File(cache, "b.dat")))
    {
      out.write(new byte[1024]);
    }
    settings = open();
    size = settings.findViewById(R.id.cacheSizeText);
    assertEquals("3.00K", size.getText().toString());
    settings.findViewById(R.id.clear_button).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Cancelling leaves both top-level entries, the images directory and b.dat.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    assertEquals(2, cache.listFiles().length);
    settings.findViewById(R.id.clear_button).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Confirming clears the cache off the click, so the test waits up to 5000 ms for the success
    // toast.
    waitFor("cache cleared", 5000, () -> "清理缓存成功".equals(ShadowToast.getTextOfLatestToast()));
    // Afterwards the nested directory is gone as well, the label is back to zero and the progress
    // bar is hidden.
    assertEquals(0, cache.listFiles().length);
    assertEquals("0.00KB", size.getText().toString());
    assertEquals(View.GONE, settings.findViewById(R.id.progressBar).getVisibility());
  }

  @Test
  public void rowsOpenTheGuideAboutAndLogin()
  {
    SettingActivity settings = open();
    settings.findViewById(R.id.guide_button).performClick();
    Intent next = shadowOf(settings).getNextStartedActivity();
    assertEquals(ExplanationActivity.class.getName(), next.getComponent().getClassName());
    // Opened from settings, the guide gets no "first" extra; the splash sets that extra on a first
    // run.
    assertFalse(next.hasExtra("first"));
    settings.findViewById(R.id.about_button).performClick();
    assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    settings.findViewById(R.id.user_button).performClick();
    assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    // Logged out, the user row opens login and the logout button stays hidden.
    assertEquals(View.GONE, settings.findViewById(R.id.quit).getVisibility());

    // Logged in, the row shows the name and opens nothing; the logout button shows instead.
    ((ModelApplication) app).setUserName("student01");
    // The name is set in both the application and AppSettings before the screen is rebuilt, so the
    // new instance starts logged in.
    AppSettings.getInstance().setUserName("student01");
    settings = open();
    assertEquals("student01", ((TextView) settings.findViewById(R.id.userNameText)).getText().toString());
    assertEquals(View.VISIBLE, settings.findViewById(R.id.quit).getVisibility());
    settings.findViewById(R.id.user_button).performClick();
    // Logged in, the user row starts nothing; the back button finishes the screen.
    assertNull(shadowOf(settings).getNextStartedActivity());
    settings.findViewById(R.id.backButton).performClick();
    assertTrue(settings.isFinishing());
  }
}
