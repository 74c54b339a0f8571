package com.obdera.lib.util;

import android.os.Environment;
import android.os.StatFs;
import java.io.File;

/**
 * External storage state and space.
 */
public class StorageUtil
{
  /**
   * The external storage is mounted.
   */
  public static boolean isSdCardAvailable()
  {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  /**
   * The path is not empty, its directory exists or can be made, and it is writable.
   */
  public static boolean isPathAvailable(String path)
  {
    if (path == null || path.length() == 0)
    {
      return false;
    }
    File dir = new File(path);
    // A path naming an existing file is false, because it is no directory and mkdirs fails.
    return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
  }

  /**
   * The external storage root when mounted, else "".
   */
  public static String getDefaultPath()
  {
    // When storage is not mounted, isPathAvailable("") is false, so this empty result cannot pass
    // as a usable path.
    return isSdCardAvailable() ? Environment.getExternalStorageDirectory().getPath() : "";
  }

  /**
   * At least mb MiB are free on the file system of dir.
   */
  public static boolean hasEnoughSpace(int mb, String dir)
  {
    // The 1024L keeps the product in long arithmetic. In int, 2048 MiB would overflow. For
    // example, 500 needs 524,288,000 free bytes.
    return new StatFs(dir).getAvailableBytes() >= mb * 1024L * 1024L;
  }
}
