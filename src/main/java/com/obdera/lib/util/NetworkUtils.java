package com.obdera.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state tests; all read the active network.
 */
public class NetworkUtils
{
  /**
   * The active network is connected.
   */
  public static boolean isNetworkAvailable(Context context)
  {
    NetworkInfo info = activeNetwork(context);
    return info != null && info.isConnected();
  }

  /**
   * The active network is Wi-Fi and connected.
   */
  public static boolean isWifiConnected(Context context)
  {
    NetworkInfo info = activeNetwork(context);
    // A connected mobile network gives false here.
    return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
  }

  /**
   * The active network is a WAP access point (cmwap, uniwap, ctwap): its extra info contains
   * "wap", in any case.
   */
  public static boolean isWapNetwork(Context context)
  {
    NetworkInfo info = activeNetwork(context);
    String extra = info == null ? null : info.getExtraInfo();
    // A missing network or null extra info counts as not WAP, so "CMWAP" matches and no network
    // never does.
    return extra != null && extra.toLowerCase().contains("wap");
  }

  /**
   * The network cannot serve the app's requests: a WAP access point.
   */
  public static boolean isRestricted(Context context)
  {
    // This is the same check as isNetworkLimited. Changing one leaves the other as it is.
    return isWapNetwork(context);
  }

  /**
   * The network cannot serve playback: a WAP access point.
   */
  public static boolean isNetworkLimited(Context context)
  {
    return isWapNetwork(context);
  }

  /**
   * Whether to ask before playing on mobile data; no such setting exists, so false.
   */
  public static boolean isMobileAlertEnabled(Context context)
  {
    return false;
  }

  private static NetworkInfo activeNetwork(Context context)
  {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no manager, every test in this class reports no network instead of throwing.
    return manager == null ? null : manager.getActiveNetworkInfo();
  }
}
