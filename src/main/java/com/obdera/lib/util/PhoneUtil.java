package com.obdera.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import java.util.UUID;

/**
 * Device and app facts.
 */
public class PhoneUtil
{
  /**
   * The device id, stable for the install: ANDROID_ID, or when that is missing a random UUID made
   * once and kept in the app's private preferences.
   */
  public static synchronized String getDeviceId(Context context)
  {
    // Once ANDROID_ID becomes available, it is returned in place of any stored UUID.
    String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    if (id == null || id.length() == 0)
    {
      // The fallback applies to a null or an empty ANDROID_ID alike.
      SharedPreferences prefs = context.getSharedPreferences("lib_device", Context.MODE_PRIVATE);
      id = prefs.getString("device_id", null);
      if (id == null)
      {
        id = UUID.randomUUID().toString();
        // commit writes synchronously before the id is returned. Together with synchronized, this
        // stops two callers from storing different ids.
        prefs.edit().putString("device_id", id).commit();
      }
    }
    return id;
  }

  /**
   * The app key: the package name.
   */
  public static String getAppKey(Context context)
  {
    return context.getPackageName();
  }

  /**
   * The app's versionName, "" when it cannot be read.
   */
  public static String getAppVersion(Context context)
  {
    try
    {
      String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      // versionName may be null, which becomes "".
      return version == null ? "" : version;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return "";
    }
  }

  /**
   * The Android release.
   */
  public static String getOsVersion(Context context)
  {
    return Build.VERSION.RELEASE;
  }

  /**
   * Brand and model.
   */
  public static String getBrand(Context context)
  {
    return Build.BRAND + " " + Build.MODEL;
  }

  /**
   * The screen size as "W*H" pixels.
   */
  public static String getResolution(Context context)
  {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // For example "1080*1920". The values follow the current orientation.
    return metrics.widthPixels + "*" + metrics.heightPixels;
  }

  /**
   * "wifi", "mobile" or "none" for the active network.
   */
  public static String getNetworkType(Context context)
  {
    // This test comes first so that no active network gives "none" and not "mobile".
    if (!NetworkUtils.isNetworkAvailable(context))
    {
      return "none";
    }
    return NetworkUtils.isWifiConnected(context) ? "wifi" : "mobile";
  }

  /**
   * The network operator's name, "" when unknown.
   */
  public static String getOperator(Context context)
  {
    try
    {
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      String name = manager.getNetworkOperatorName();
      return name == null ? "" : name;
    }
    catch (Exception e)
    {
      // This also covers a null TelephonyManager on devices without telephony.
      return "";
    }
  }

  /**
   * The push token; no push connection exists, so "".
   */
  public static String getDeviceToken(Context context)
  {
    return "";
  }

  /**
   * A mainland mobile number: 11 digits starting 13-19.
   */
  public static boolean isMobile(String number)
  {
    // For example "13000000000" matches, while "12000000000", "+8613000000000" or text with spaces
    // do not. Null throws.
    return number.matches("^1[3-9]\\d{9}$");
  }
}
