package com.obdera.lib.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * String and URL helpers.
 */
public class StringUtil
{
  /**
   * True for null or "".
   */
  public static boolean isEmpty(String text)
  {
    return text == null || text.length() == 0;
  }

  /**
   * False for null or "".
   */
  public static boolean isNotEmpty(String text)
  {
    return !isEmpty(text);
  }

  /**
   * True for null or "".
   */
  public static boolean isNull(String text)
  {
    // "" counts as null too, exactly as in isEmpty.
    return isEmpty(text);
  }

  /**
   * False for null or "".
   */
  public static boolean isNotNull(String text)
  {
    return !isEmpty(text);
  }

  /**
   * The base URL with the parameters added as a UTF-8 URL-encoded query (after "&" when the base
   * already has a query).
   */
  public static String buildUrl(String base, Map<String, String> params)
  {
    StringBuilder url = new StringBuilder(base);
    // "a?x=1" with {y=2} gives "a?x=1&y=2", and "a" gives "a?y=2". The map's iteration order
    // decides the parameter order.
    char separator = base.indexOf('?') >= 0 ? '&' : '?';
    for (Map.Entry<String, String> entry : params.entrySet())
    {
      String value = entry.getValue() == null ? "" : entry.getValue();
      // Keys are appended unencoded. A null value gives "key=".
      url.append(separator).append(entry.getKey()).append('=').append(encode(value));
      separator = '&';
    }
    return url.toString();
  }

  /**
   * The numeric id inside a video id: its digits, or the whole value when it has none.
   */
  public static String extractId(String id)
  {
    // All digits are kept in order: "v12_3" gives "123", while "abc" has none and is returned
    // whole.
    String digits = id.replaceAll("[^0-9]", "");
    return digits.length() > 0 ? digits : id;
  }

  /**
   * URL-encodes the text as UTF-8.
   */
  public static String encode(String text)
  {
    // URLEncoder encodes a space as '+', not "%20".
    return URLEncoder.encode(text, StandardCharsets.UTF_8);
  }

  /**
   * A display title: null becomes "", anything else is trimmed.
   */
  public static String format(String text)
  {
    return text == null ? "" : text.trim();
  }

  /**
   * A name as a folder name: \ / : * ? " < > | and whitespace become '_'; null (a package whose
   * config has an empty CwareName) becomes "".
   */
  public static String toFileName(String name)
  {
    // Each character is replaced on its own, so "a b:c" becomes "a_b_c".
    return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
  }

  /**
   * The URL with its host replaced by the IP; scheme, port, path and query are kept.
   */
  public static String replaceIp(String url, String ip)
  {
    int scheme = url.indexOf("://");
    int start = scheme >= 0 ? scheme + 3 : 0;
    int end = start;
    while (end < url.length() && ":/?#".indexOf(url.charAt(end)) < 0)
    {
      end++;
    }
    return url.substring(0, start) + ip + url.substring(end);
  }
}
