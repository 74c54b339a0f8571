package com.obdera.frame.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.crypto.HashUtil;

/**
 * Reads the installed package's signature and ends the app.
 */
public class AppRestarter
{
  /**
   * 获取应用签名
   *
   * @return the hash of the installed package's first signing certificate, or "" on failure
   */
  public static String getSign(Context context)
  {
    try
    {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
          PackageManager.GET_SIGNATURES);
      // Only the first signature is hashed; a package with none throws, so the caller gets "".
      return HashUtil.hash(info.signatures[0].toCharsString());
    } catch (Exception e)
    {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * 结束应用: finishes every tracked activity, then kills the process. The app is not launched
   * again.
   */
  public static void restart(Context context)
  {
    BaseApplication.getInstance().getActivityManager().finishAllActivities();
    // Activities are finished first; nothing after killProcess runs once the process is gone.
    Process.killProcess(Process.myPid());
  }
}
