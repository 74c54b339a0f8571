package com.obdera.lib.text;

/**
 * Prepares the handout HTML for the page's setContent.
 */
public class TextConverter
{
  /**
   * The text as the page shows it: null becomes "", anything else is kept unchanged.
   */
  public static String convert(String text)
  {
    // Callers always get a non-null string, never the text "null".
    return text == null ? "" : text;
  }
}
