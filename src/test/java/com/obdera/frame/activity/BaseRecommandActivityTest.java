/*
 * Checks that a subclass of BaseRecommandActivity receives whatever the base class's listListener
 * and errorListener are given, and that the screen enters and then leaves ActivityManager's stack.
 * MoreAppsActivity leaves every lifecycle hook empty, so only the base class's own work runs, and
 * stores the two callbacks' arguments in fields the test reads back. The listeners are called
 * directly, so no request is made.
 */
package com.obdera.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.android.volley.VolleyError;
import com.obdera.frame.recommand.MoreAppInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A caller's recommend screen on BaseRecommandActivity gets the outcome of its request. */
@RunWith(RobolectricTestRunner.class)
public class BaseRecommandActivityTest
{
  /** A recommend screen as a caller writes it. */
  public static class MoreAppsActivity extends BaseRecommandActivity
  {
    /**
     * Set only by onRecommandsLoaded, and error only by onRequestError; both stay null until the
     * matching listener fires.
     */
    List<MoreAppInfo> apps;
    VolleyError error;

    @Override
    protected void setupWindow()
    {
    }

    @Override
    protected void loadData()
    {
    }

    @Override
    protected void initView()
    {
    }

    @Override
    protected void initListener()
    {
    }

    @Override
    protected void initData()
    {
    }

    @Override
    protected void release()
    {
    }

    @Override
    public void onRecommandsLoaded(List<MoreAppInfo> recommands)
    {
      apps = recommands;
    }

    @Override
    public void onRequestError(VolleyError e)
    {
      error = e;
    }
  }

  @Test
  public void itsListenersHandTheAppsOrTheErrorToTheScreen()
  {
    MoreAppsActivity screen = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
    // setup() runs create through resume, and the subclass does nothing in its hooks, so becoming
    // the current activity comes from the base class.
    assertEquals(screen, ActivityManager.getInstance().currentActivity());
    List<MoreAppInfo> apps = List.of(new MoreAppInfo());
    // Called directly, as Volley would on a response; assertSame below requires the very same list
    // instance to reach the screen.
    screen.listListener.onResponse(apps);
    VolleyError error = new VolleyError("no connection");
    screen.errorListener.onErrorResponse(error);
    assertSame(apps, screen.apps);
    assertSame(error, screen.error);
  }

  @Test
  public void aScreenClosedByFinishLeavesTheActivityStack()
  {
    ActivityController<MoreAppsActivity> controller = Robolectric.buildActivity(MoreAppsActivity.class).setup();
    // finish() comes first and the remaining lifecycle follows, as when the system closes a
    // finished screen; after destroy this screen must no longer be the current activity.
    controller.get().finish();
    controller.pause().stop().destroy();
    assertNotSame(controller.get(), ActivityManager.getInstance().currentActivity());
  }
}
