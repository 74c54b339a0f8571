/*
 * Stand-in for the maker's servers: media hosts (generated WAV audio), file hosts (generated files of
 * files.properties) and courseware packages (zip with DES-encrypted XML); plus the generators they use.
 */
package standin.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import standin.server.Data.Cware;
import standin.server.Data.Node;
import standin.server.Data.Video;
import standin.server.Http.Reply;
import standin.server.Http.Req;

final class Media
{
  private static final Pattern MEDIA = Pattern.compile("(/.+)/(\\d+)\\.(mp4|mp3)");
  private static final Pattern PACKAGE = Pattern.compile("/cwarepackage/([^/]+)/(\\d+)\\.zip");
  /** The package format's key (DesUtil, "E4HD9h4D"): key = IV. */
  private static final byte[] DES_KEY = "E4HD9h4D".getBytes(StandardCharsets.US_ASCII);
  /** Fixed entry time of package entries (2024-01-01 00:00 UTC). */
  private static final long ENTRY_TIME = 1704067200000L;

  private Media()
  {
  }

  /** Any other host: generated files, packages, media; null when none matches. */
  static Reply serve(Req r, Data d)
  {
    String size = d.files.getProperty(r.name + r.path);
    if (size != null)
    {
      return Reply.file("application/octet-stream", fileBytes(r.path, Integer.parseInt(size.trim())));
    }
    if (r.name.equals("download.example"))
    {
      Matcher m = PACKAGE.matcher(r.path);
      Cware c = m.matches() ? d.cwareByCwid(m.group(1)) : null;
      Video v = c == null ? null : d.video(c.id(), m.group(2));
      if (v == null || !v.open())
      {
        return null;
      }
      return Reply.file("application/zip", d.zips.computeIfAbsent(c.cwid() + "/" + v.id(), k -> zip(d, c, v)));
    }
    Node node;
    if (r.name.equals("mobile.media-host.example"))
    {
      node = d.node(r.p("msg"));
    }
    else if (r.name.equals("v.media-host.example"))
    {
      node = null;
    }
    else
    {
      node = d.node(r.name);
      if (node == null)
      {
        return null;
      }
    }
    if (node != null && !node.up())
    {
      return Reply.empty(503);
    }
    Matcher m = MEDIA.matcher(r.path);
    Cware c = m.matches() ? d.cwareByUrl(m.group(1)) : null;
    Video v = c == null ? null : d.video(c.id(), m.group(2));
    return v == null || !v.open() ? null : Reply.file("audio/wav", wav(v.seconds()));
  }

  /** Byte i = (i * 7 + h) & 0xFF, h = path.hashCode() & 0xFF. */
  static byte[] fileBytes(String path, int size)
  {
    int h = path.hashCode() & 0xFF;
    byte[] b = new byte[size];
    for (int i = 0; i < size; i++)
    {
      b[i] = (byte) ((i * 7 + h) & 0xFF);
    }
    return b;
  }

  /** PCM unsigned 8-bit mono 8000 Hz, a 440 Hz tone: 44 + 8000 * seconds bytes. */
  static byte[] wav(int seconds)
  {
    int n = 8000 * seconds;
    byte[] b = new byte[44 + n];
    put(b, 0, "RIFF");
    le(b, 4, 36 + n, 4);
    put(b, 8, "WAVEfmt ");
    le(b, 16, 16, 4);
    le(b, 20, 1, 2);
    le(b, 22, 1, 2);
    le(b, 24, 8000, 4);
    le(b, 28, 8000, 4);
    le(b, 32, 1, 2);
    le(b, 34, 8, 2);
    put(b, 36, "data");
    le(b, 40, n, 4);
    for (int i = 0; i < n; i++)
    {
      b[44 + i] = (byte) (128 + Math.round(100 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
    }
    return b;
  }

  private static void put(byte[] b, int at, String ascii)
  {
    System.arraycopy(ascii.getBytes(StandardCharsets.US_ASCII), 0, b, at, ascii.length());
  }

  private static void le(byte[] b, int at, int value, int bytes)
  {
    for (int i = 0; i < bytes; i++)
    {
      b[at + i] = (byte) (value >>> (8 * i));
    }
  }

  /** A size x size image of one colour chosen by seed, in format png, jpeg or gif. */
  static byte[] image(String format, int size, int seed)
  {
    BufferedImage img = new BufferedImage(size, size,
        format.equals("gif") ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_INT_RGB);
    Color c = Color.getHSBColor((seed & 0xFFF) / 4096f, 0.6f, 0.85f);
    for (int y = 0; y < size; y++)
    {
      for (int x = 0; x < size; x++)
      {
        img.setRGB(x, y, c.getRGB());
      }
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try
    {
      if (!ImageIO.write(img, format, out))
      {
        throw new IOException("no writer for " + format);
      }
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
    return out.toByteArray();
  }

  /** DesUtil's package format: DES/CBC/PKCS5Padding, key = IV = "E4HD9h4D", Base64 without line breaks. */
  static String des(String plain)
  {
    try
    {
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES_KEY, "DES"), new IvParameterSpec(DES_KEY));
      return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }
    catch (java.security.GeneralSecurityException e)
    {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The package of one opened video: {@code <CwID>/}, its config.xml, paper.xml, timepoint.xml (encrypted),
   * an empty videofile.key (no key is ever given) and videofile.dat (the video's WAV).
   */
  static byte[] zip(Data d, Cware c, Video v)
  {
    String videoUrl = "http://v.media-host.example:8080" + c.url() + "/" + v.id() + ".mp4";
    String config = "<config>" + Http.el("CwareID", c.id()) + Http.el("cwid", c.cwid())
        + Http.el("CwareName", c.name()) + Http.el("pathurl", c.cwid()) + Http.el("VideoID", v.id())
        + Http.el("VideoName", v.name()) + Http.el("PlayType", 0) + Http.el("VideoUrl", videoUrl) + "</config>";
    String paper = d.handoutHtml(v);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes))
    {
      String dir = c.cwid() + "/";
      entry(zip, dir, null);
      entry(zip, dir + "config.xml", des(config).getBytes(StandardCharsets.US_ASCII));
      entry(zip, dir + "paper.xml", des(paper == null ? "" : paper).getBytes(StandardCharsets.US_ASCII));
      entry(zip, dir + "timepoint.xml", des(d.timeList(v)).getBytes(StandardCharsets.US_ASCII));
      entry(zip, "videofile.key", new byte[0]);
      entry(zip, "videofile.dat", wav(v.seconds()));
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
    return bytes.toByteArray();
  }

  private static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException
  {
    ZipEntry e = new ZipEntry(name);
    e.setTime(ENTRY_TIME);
    zip.putNextEntry(e);
    if (data != null)
    {
      zip.write(data);
    }
    zip.closeEntry();
  }
}
