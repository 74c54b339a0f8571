package com.obdera.lib.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toast messages.
 */
public class ToastUtil
{
  /**
   * Shows the text as a short toast.
   */
  public static void show(Context context, String message)
  {
    // This must be called on a thread with a Looper, normally the main thread.
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  /**
   * Shows the string resource as a short toast.
   */
  public static void show(Context context, int resId)
  {
    // resId must name a string resource, otherwise Resources.NotFoundException is thrown.
    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
  }
}
