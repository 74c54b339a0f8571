package com.obdera.lib.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 digest used to sign request fields.
 */
public class HashUtil
{
  /**
   * MD5 of the UTF-8 bytes as 32 lowercase hex characters.
   */
  public static String hash(String text)
  {
    byte[] digest = md5(text);
    StringBuilder hex = new StringBuilder(32);
    for (byte b : digest)
    {
      // Each byte gives two hex digits, high nibble first. The 0xF mask drops the sign bits, so
      // byte -1 gives "ff" and not a negative digit.
      hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
    }
    return hex.toString();
  }

  /**
   * The raw 16 MD5 bytes of the UTF-8 text.
   */
  static byte[] md5(String text)
  {
    try
    {
      return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }
    catch (NoSuchAlgorithmException e)
    {
      // Every Java platform must provide MD5, so this path is not expected to run.
      throw new IllegalStateException(e);
    }
  }
}
