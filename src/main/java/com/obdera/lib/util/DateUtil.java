package com.obdera.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text in the form the signed requests and the API cache use.
 */
public class DateUtil
{
  private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

  /**
   * This is 86,400,000 ms. The long literal keeps the products in long arithmetic.
   */
  private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

  /**
   * The date as "yyyy-MM-dd HH:mm:ss".
   */
  public static String format(Date date)
  {
    // A new formatter per call, since SimpleDateFormat is not thread-safe. Locale.US keeps the
    // digits ASCII whatever the device locale.
    return new SimpleDateFormat(PATTERN, Locale.US).format(date);
  }

  /**
   * The current time as "yyyy-MM-dd HH:mm:ss".
   */
  public static String getCurrentTime()
  {
    return format(new Date());
  }

  /**
   * Whole days passed since the given "yyyy-MM-dd HH:mm:ss" time (0 within the first day); -1 when
   * the text is empty or unparseable.
   */
  public static int getPassedTime(String time)
  {
    if (time == null || time.length() == 0)
    {
      return -1;
    }
    try
    {
      Date then = new SimpleDateFormat(PATTERN, Locale.US).parse(time);
      // Division truncates toward zero. 47 hours gives 1, and a time less than a day in the future
      // also gives 0.
      return (int) ((System.currentTimeMillis() - then.getTime()) / DAY_MILLIS);
    }
    catch (ParseException e)
    {
      return -1;
    }
  }
}
