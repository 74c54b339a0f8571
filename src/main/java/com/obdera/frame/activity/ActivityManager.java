/*
 * Tracks live activities in a static stack that the first push creates, reached through a lazily
 * created singleton. Readers treat a stack that was never created as empty, and
 * finishAllActivities finishes the top entry repeatedly until currentActivity yields null.
 */
package com.obdera.frame.activity;

import android.app.Activity;

import com.obdera.frame.logger.Logger;

import java.util.Stack;

public class ActivityManager
{
	/**
	 * Static, so every caller shares it, and null until the first pushActivity call.
	 */
	private static Stack<Activity> activityStack;
	private static ActivityManager instance;
	protected final String tag = "ActivityManager";

	private ActivityManager()
	{
	}

	public static ActivityManager getInstance()
	{
		if (instance == null)
		{
			instance = new ActivityManager();
		}
		return instance;
	}

	public int size()
	{
		if (activityStack != null && !activityStack.empty()) { return activityStack.size(); }
		return 0;
	}

	public void finishActivity(Activity activity)
	{
		if (activity != null)
		{
			Logger.infoFormat(tag, "销毁Activity:%s", activity.getClass().getName());
			activity.finish();
			activityStack.remove(activity);
		}
	}

	/**
	 * Takes a destroyed activity off the stack without finishing it again.
	 */
	public void popActivity(Activity activity)
	{
		if (activityStack != null)
		{
			activityStack.remove(activity);
		}
	}

	public Activity currentActivity()
	{
		// The most recent push is the top, so this returns the last element, or null when nothing
		// was pushed.
		if (activityStack != null && !activityStack.empty()) { return activityStack.lastElement(); }
		return null;
	}

	public void pushActivity(Activity activity)
	{
		if (activityStack == null)
		{
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
		Logger.infoFormat(tag, "添加Activity:%s", activity.getClass().getName());
	}

	public void finishAllActivities()
	{
		while (true)
		{
			Activity a = currentActivity();
			if (a != null)
			{
				// finishActivity also removes the entry, so the next pass sees the one below it.
				finishActivity(a);
			} else
			{
				break;
			}
		}
	}
}
