package com.obdera.lib.key;

import com.obdera.lib.crypto.HashUtil;

/**
 * Makes the keys of the download progress rows.
 */
public class KeyUtil
{
  /**
   * The MD5 hex of the two values joined.
   */
  public static String createKey(String a, String b)
  {
    // The values are joined with no separator, so ("ab", "c") and ("a", "bc") give the same key.
    return HashUtil.hash(a + b);
  }
}
