/*
 * Reads the new-format handout reply into a map and writes a time list back as XML. parse walks
 * the pull-parser events once and keeps the current time node between a timeNode start tag and its
 * end tag. Any failure resets the map to its empty defaults. saveTimeList builds the XML by hand:
 * ids are escaped through escape and times are formatted through formatTime, so the result can be
 * read again as a timelist.
 */
package com.obdera.frame.player.paper;

import android.util.Xml;

import com.obdera.frame.logger.Logger;
import com.obdera.lib.util.TimeUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the new-format handout reply
 * {@code <ret><code/><paper/><timelist><timeNode><id/><timestart/><timeEnd/></timeNode>...</timelist></ret>}
 * and writes a time list back in the {@code <timeNode>} form.
 */
public class PaperParser
{
  /**
   * Returns "code" (String, "1" = OK), "paper" (the handout markup, "" when absent) and "timelist"
   * (List of TimeNode). Never null: unreadable input gives code "0" and an empty list.
   */
  public static Map<String, Object> parse(InputStream in)
  {
    Map<String, Object> map = new HashMap<String, Object>();
    // These defaults are what the caller gets when the reply has no code, paper or timeNode tags.
    String code = "0";
    String paper = "";
    List<TimeNode> timeList = new ArrayList<TimeNode>();
    try
    {
      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(in, "UTF-8");
      // This stays null outside a timeNode element, so an id, timestart or timeEnd found anywhere
      // else is ignored.
      TimeNode timeNode = null;
      int event = parser.getEventType();
      while (event != XmlPullParser.END_DOCUMENT)
      {
        if (event == XmlPullParser.START_TAG)
        {
          String name = parser.getName();
          // Tag names match ignoring case, so CODE or timenode are read too.
          if (name.equalsIgnoreCase("code"))
          {
            code = parser.nextText().trim();
          }
          else if (name.equalsIgnoreCase("paper"))
          {
            // Unlike code, the paper markup is kept untrimmed.
            paper = parser.nextText();
          }
          else if (name.equalsIgnoreCase("timeNode"))
          {
            timeNode = new TimeNode();
          }
          else if (timeNode != null && name.equalsIgnoreCase("id"))
          {
            // Double quotes around the value are stripped before it is stored or handed to
            // TimeUtil.parse.
            timeNode.setId(parser.nextText().replace("\"", ""));
          }
          else if (timeNode != null && name.equalsIgnoreCase("timestart"))
          {
            timeNode.setTimeStart(TimeUtil.parse(parser.nextText().replace("\"", "")));
          }
          else if (timeNode != null && name.equalsIgnoreCase("timeEnd"))
          {
            timeNode.setTimeEnd(TimeUtil.parse(parser.nextText().replace("\"", "")));
          }
        }
        else if (event == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("timeNode"))
        {
          // Guards against a timeNode end tag that has no start tag.
          if (timeNode != null)
          {
            timeList.add(timeNode);
          }
          timeNode = null;
        }
        event = parser.next();
      }
    }
    catch (Exception e)
    {
      // Partial results are thrown away, so a broken reply never yields half a time list.
      Logger.debug("PaperParser", e.toString());
      code = "0";
      paper = "";
      timeList = new ArrayList<TimeNode>();
    }
    map.put("code", code);
    map.put("paper", paper);
    map.put("timelist", timeList);
    return map;
  }

  /**
   * Writes the nodes (TimeNode) to file as
   * {@code <timelist><timeNode><id/><timestart/><timeEnd/></timeNode>...</timelist>}, times as H:mm:ss.
   */
  public static void saveTimeList(List<?> list, File file)
  {
    StringBuilder xml = new StringBuilder("<timelist>");
    // A null list still writes an empty timelist element.
    if (list != null)
    {
      for (Object item : list)
      {
        // Every item must be a TimeNode, since the cast fails otherwise.
        TimeNode node = (TimeNode) item;
        xml.append("<timeNode><id>").append(escape(node.getDivId())).append("</id><timestart>")
            .append(formatTime(node.getStartTime())).append("</timestart><timeEnd>")
            .append(formatTime(node.getEndTime())).append("</timeEnd></timeNode>");
      }
    }
    xml.append("</timelist>");
    OutputStream out = null;
    try
    {
      out = new FileOutputStream(file);
      // UTF-8 bytes match the encoding that parse reads.
      out.write(xml.toString().getBytes("UTF-8"));
    }
    catch (IOException e)
    {
      // A failed write is only logged, and the caller is not told.
      Logger.debug("PaperParser", e.toString());
    }
    finally
    {
      if (out != null)
      {
        try
        {
          out.close();
        }
        catch (IOException e)
        {
          Logger.debug("PaperParser", e.toString());
        }
      }
    }
  }

  private static String formatTime(int seconds)
  {
    // For example, 3725 seconds gives 1, then 62 % 60 = 2, then 5, so "1:02:05". Hours do not
    // wrap, so 90000 gives "25:00:00".
    return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
  }

  private static String escape(String text)
  {
    if (text == null)
    {
      return "";
    }
    // The ampersand is replaced first so the entities added next are not escaped again: "a<b&c"
    // becomes "a&lt;b&amp;c".
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
