package com.obdera.frame.view;

/**
 * Told when the app is not upgraded, with the offered version code and download url when known.
 */
public interface UpgradeInfoListener
{
  /**
   * Called in this package with the version code first and the download url second.
   */
  void onUpgradeInfo(String... upgradeInfo);
}
