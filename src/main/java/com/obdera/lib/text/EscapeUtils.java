package com.obdera.lib.text;

/**
 * Text unescaping for the handout page bridge.
 */
public class EscapeUtils
{
  /**
   * JavaScript unescape: %XX and %uXXXX become their characters; a '%' not followed by a
   * complete sequence is kept as it is.
   */
  public static String unescape(String text)
  {
    StringBuilder out = new StringBuilder(text.length());
    int i = 0;
    while (i < text.length())
    {
      char c = text.charAt(i);
      if (c == '%')
      {
        // The %uXXXX form is tried first, so "%u0041" becomes "A". The length test comes before
        // any charAt, so a short tail such as "%u12" cannot throw.
        if (i + 6 <= text.length() && text.charAt(i + 1) == 'u' && isHex(text, i + 2, 4))
        {
          out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
          i += 6;
          continue;
        }
        // "%41" becomes "A". A '%' at the end or before non-hex text, as in "%zz", falls through
        // and is copied as it is.
        if (i + 3 <= text.length() && isHex(text, i + 1, 2))
        {
          out.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
          i += 3;
          continue;
        }
      }
      out.append(c);
      i++;
    }
    return out.toString();
  }

  /**
   * The caller guarantees that start + count is within the text.
   */
  private static boolean isHex(String text, int start, int count)
  {
    for (int i = start; i < start + count; i++)
    {
      if ("0123456789abcdefABCDEF".indexOf(text.charAt(i)) < 0)
      {
        return false;
      }
    }
    return true;
  }
}
