package com.obdera.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Stream and XML reading.
 */
public class ParseUtil
{
  /**
   * The whole stream as UTF-8 text; the stream is closed. "" on an I/O error.
   */
  public static String readString(InputStream in)
  {
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // copy does not close the stream. The finally block closes it on both paths.
      FileUtil.copy(in, out);
      // Malformed UTF-8 bytes become U+FFFD; they do not throw.
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
    catch (IOException e)
    {
      // A partly read stream gives "", the same as an empty stream.
      return "";
    }
    finally
    {
      try
      {
        in.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Parses the XML text into a DOM document.
   */
  public static Document parseXml(String xml) throws ParserConfigurationException, SAXException, IOException
  {
    // Reading from a StringReader means the encoding in the XML declaration is ignored, because
    // the text is already decoded.
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
  }
}
