package com.obdera.lib.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the busy dialogs shown while a request or a load runs.
 */
public class DialogUtil
{
  /**
   * Builds (does not show) a spinner dialog with the message.
   */
  public static ProgressDialog createProgressDialog(Context context, String message)
  {
    // The caller shows and dismisses it. Showing needs an Activity context, not the application
    // context.
    ProgressDialog dialog = new ProgressDialog(context);
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    dialog.setMessage(message);
    return dialog;
  }
}
