package com.obdera.frame.player.paper;

import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Prepares a handout for offline use: the image rules of the player's handout rewrite, but each
 * image points to a local file under {@code <dir>/img}, and the page clean-up is the same.
 */
public class PaperXmlUtil
{
  /**
   * Group 3 holds the last leading ../ and is null without one. Group 4 is the path after those
   * prefixes.
   */
  private static final Pattern IMAGE = Pattern.compile("\"(((../)*)([^\"]+.[g|j][i|p][f|g]))\"");

  /**
   * Returns "html" (the handout with image references to files under cacheDir) and "map" (remote
   * image URL → local path, to be fetched by the caller); null when there is no handout text.
   *
   * @param baseUrl  the courseware path url of the handout images
   * @param imageapi the image server prefix
   */
  public static HashMap<String, Object> parsePaper(String xml, String baseUrl, String cacheDir,
      String imageapi)
  {
    // An empty handout or cache dir gives null, not an empty result.
    if (StringUtil.isEmpty(xml) || StringUtil.isEmpty(cacheDir))
    {
      return null;
    }
    HashMap<String, String> images = new HashMap<String, String>();
    HashMap<String, Object> result = new HashMap<String, Object>();
    result.put("html", rewrite(xml, cacheDir, baseUrl, imageapi, images));
    result.put("map", images);
    return result;
  }

  /**
   * The same rewrite for an unpacked courseware package: images point to destDir/img.
   */
  public static String process(String xml, String destDir)
  {
    if (xml == null)
    {
      return "";
    }
    return rewrite(xml, destDir, null, null, null);
  }

  private static String rewrite(String html, String dir, String path, String imageapi,
      Map<String, String> images)
  {
    Matcher m = IMAGE.matcher(html);
    StringBuffer sb = new StringBuffer();
    while (m.find())
    {
      String replacement;
      if (m.group(3) != null)
      {
        // A path with a ../ prefix is hidden, as in the online handout.
        replacement = "\"\"  style=\"display:none\"";
      }
      else
      {
        String name = m.group(4);
        // Only the file name is kept: "./a/x.jpg" under dir /c becomes /c/img/x.jpg. Same-named
        // images from different folders therefore share one local file.
        String local = dir + File.separator + "img" + File.separator
            + name.substring(name.lastIndexOf('/') + 1);
        if (images != null)
        {
          String remote;
          if (name.startsWith("./"))
          {
            // replaceFirst takes a regex, and "." matches the leading dot, so "./x.jpg" is
            // appended as "/x.jpg".
            remote = imageapi + path + "/kcjzjy/" + name.replaceFirst(".", "");
          }
          else if (name.startsWith("/"))
          {
            remote = imageapi + name;
          }
          else
          {
            remote = imageapi + path + "/kcjzjy/" + name;
          }
          // A repeated image gives one entry.
          images.put(remote, local);
        }
        replacement = "\"file://" + local + "\"";
      }
      // quoteReplacement keeps $ and \ in paths from being read as group references.
      m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
    }
    m.appendTail(sb);
    String result = sb.toString();
    // 删除无效信息
    result = result.replaceAll("<%[^%>]+%>", "");
    // Links lose their target and are hidden. Only the upper-case "<DIV class=showchild" is
    // matched.
    result = result.replaceAll("<[A|a] href=\"[^\"]+\"", "<A href=\"\" style=\"display:none\"");
    result = result.replace("<DIV class=showchild", "<DIV class=showchild style=\"display:none\"");
    result = result.replaceAll("onMouseOver=\"[^\"]+\" onMouseOut=\"[^\"]+\"", "");
    return result;
  }
}
