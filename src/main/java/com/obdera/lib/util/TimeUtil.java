package com.obdera.lib.util;

import java.util.Locale;

/**
 * Playback time text.
 */
public class TimeUtil
{
  /**
   * Whole seconds as "mm:ss", or "H:mm:ss" from one hour.
   */
  public static String formatTime(int sec)
  {
    int hours = sec / 3600;
    // For example 3725 gives "1:02:05" and 125 gives "02:05".
    int minutes = sec % 3600 / 60;
    int seconds = sec % 60;
    if (hours > 0)
    {
      return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
    }
    return String.format(Locale.US, "%02d:%02d", minutes, seconds);
  }

  /**
   * Seconds from "h:mm:ss", "mm:ss" or plain seconds; throws NumberFormatException for other text.
   */
  public static int parse(String time)
  {
    int total = 0;
    for (String part : time.trim().split(":"))
    {
      // Each part shifts the earlier total by 60: "1:02:03" gives (1*60+2)*60+3 = 3723. An empty
      // part throws.
      total = total * 60 + Integer.parseInt(part.trim());
    }
    return total;
  }
}
