package com.obdera.frame.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.cache.ApiCache;
import com.obdera.frame.data.AppPreferences;
import com.obdera.frame.data.DatabaseManager;

/**
 * 应用基类<br>
 * Sets up the config, preferences, API cache and database context on start, and holds the shared
 * request queue.
 */
public class BaseApplication extends Application
{
  private static BaseApplication instance;

  protected Context context;

  /** The application icon, set by the subclass. */
  protected int appIcon;

  private RequestQueue requestQueue;

  public static BaseApplication getInstance()
  {
    return instance;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // Set first, so getInstance() returns this application to everything called later in onCreate.
    instance = this;
    context = getApplicationContext();
    // The subclass config runs before preferences, cache and database get their context.
    initConfig();
    AppPreferences.init(context);
    ApiCache.init(context);
    DatabaseManager.getInstance().setContext(context);
    // Cache directories are made last, after every store has its context.
    createCacheDirs();
  }

  /**
   * 初始化配置文件, overridden by the subclass
   */
  protected void initConfig()
  {
  }

  /**
   * 建立缓存目录, overridden by the subclass
   */
  protected void createCacheDirs()
  {
  }

  public void setAppIcon(int appIcon)
  {
    this.appIcon = appIcon;
  }

  public ActivityManager getActivityManager()
  {
    return ActivityManager.getInstance();
  }

  public RequestQueue getRequestQueue()
  {
    // Built on first use rather than in onCreate.
    if (requestQueue == null)
    {
      requestQueue = Volley.newRequestQueue(getApplicationContext());
    }
    return requestQueue;
  }

  /**
   * Tags the request and adds it to the shared queue.
   */
  public <T> void addToRequestQueue(Request<T> req, String tag)
  {
    req.setTag(tag);
    getRequestQueue().add(req);
  }

  /**
   * Cancels every pending request with the given tag; does nothing before the queue exists.
   */
  public void cancelPendingRequests(Object tag)
  {
    if (requestQueue != null)
    {
      requestQueue.cancelAll(tag);
    }
  }

  /**
   * Finishes the current activity when its class name equals the tag.
   */
  public void removeActivity(String tag)
  {
    Activity current = getActivityManager().currentActivity();
    // Only the current activity is compared; an instance of that class deeper in the stack stays
    // open.
    if (current != null && current.getClass().getName().equals(tag))
    {
      getActivityManager().finishActivity(current);
    }
  }
}
