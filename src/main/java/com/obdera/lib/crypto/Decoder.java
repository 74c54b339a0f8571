package com.obdera.lib.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reads back Base64 text kept by the paper helper.
 */
public class Decoder
{
  /**
   * Base64 text to UTF-8 text; "" for bad input.
   */
  public static String decode(String text)
  {
    try
    {
      // Only the basic alphabet without line breaks decodes. A null text throws
      // NullPointerException instead of returning "".
      return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }
    catch (IllegalArgumentException e)
    {
      return "";
    }
  }
}
