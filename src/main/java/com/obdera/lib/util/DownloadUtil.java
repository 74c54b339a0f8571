/*
 * Fetches a URL with a GET and streams the body into a local file through FileUtil.copy, reporting
 * each outcome as a boolean; finally disconnects on every path.
 */
package com.obdera.lib.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Synchronous file download.
 */
public class DownloadUtil
{
  /**
   * GETs the URL into the local file, making its parent folders; false on any failure.
   */
  public static boolean download(String url, String localPath)
  {
    HttpURLConnection conn = null;
    try
    {
      conn = (HttpURLConnection) new URL(url).openConnection();
      // Only status 200 goes on; any other code returns false before any folder or file is made.
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
      {
        return false;
      }
      File file = new File(localPath);
      File parent = file.getParentFile();
      if (parent != null)
      {
        // Its result is ignored: a folder that cannot be made makes the FileOutputStream throw,
        // which returns false.
        parent.mkdirs();
      }
      try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file))
      {
        FileUtil.copy(in, out);
      }
      return true;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return false;
    }
    finally
    {
      if (conn != null)
      {
        conn.disconnect();
      }
    }
  }
}
