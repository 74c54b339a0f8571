package com.obdera.frame.update;

/**
 * 升级信息: the offered version code, the apk download url and the forced flag ("1" = forced).
 */
public class UpgradeInfo
{
  /**
   * Values stay strings as sent. checkUpdate parses the version code and compares the force flag
   * with "1".
   */
  private final String versionCode;
  private final String downloadUrl;
  private final String forceUpdate;

  public UpgradeInfo(String versionCode, String downloadUrl, String forceUpdate)
  {
    this.versionCode = versionCode;
    this.downloadUrl = downloadUrl;
    this.forceUpdate = forceUpdate;
  }

  public String getVersionCode()
  {
    return versionCode;
  }

  public String getDownloadUrl()
  {
    return downloadUrl;
  }

  public String getForceUpdate()
  {
    return forceUpdate;
  }
}
