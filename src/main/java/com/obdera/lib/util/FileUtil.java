package com.obdera.lib.util;

import com.obdera.lib.crypto.CryptUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File and folder helpers.
 */
public class FileUtil
{
  /**
   * Makes the directory and its parents; true when it exists.
   */
  public static boolean createDir(String path)
  {
    File dir = new File(path);
    // mkdirs returns false when the directory already exists, hence the isDirectory test.
    return dir.mkdirs() || dir.isDirectory();
  }

  /**
   * Deletes a file or a whole directory tree; true when nothing is left.
   */
  public static boolean delete(String path)
  {
    return delete(new File(path));
  }

  private static boolean delete(File file)
  {
    // listFiles is null for a plain file or an unreadable directory, so those skip the loop.
    File[] children = file.listFiles();
    if (children != null)
    {
      for (File child : children)
      {
        // Child results are ignored. A child that remains makes the parent's delete fail, and that
        // shows in the final result.
        delete(child);
      }
    }
    // A path that was already absent counts as deleted.
    return file.delete() || !file.exists();
  }

  /**
   * Copies src over dst; false on an I/O error.
   */
  public static boolean copyFile(File src, File dst)
  {
    try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst))
    {
      copy(in, out);
      return true;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Copies the rest of in to out; neither is closed.
   */
  static void copy(InputStream in, OutputStream out) throws IOException
  {
    byte[] buffer = new byte[8192];
    int count;
    while ((count = in.read(buffer)) != -1)
    {
      // Only count bytes are written, since a read may fill the buffer partly.
      out.write(buffer, 0, count);
    }
  }

  /**
   * Renames the file, replacing the target.
   */
  public static boolean renameFile(String from, String to)
  {
    return new File(from).renameTo(new File(to));
  }

  /**
   * Writes the text encrypted under the key ({@link CryptUtil#encrypt}) to the file; true when
   * written.
   */
  public static boolean saveFile(String path, String text, String key)
  {
    try (OutputStream out = new FileOutputStream(path))
    {
      // The text is encrypted first and the result is written as UTF-8. Any exception, including a
      // key or cipher error, gives false.
      out.write(CryptUtil.encrypt(key, text).getBytes(StandardCharsets.UTF_8));
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }
}
