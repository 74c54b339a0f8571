/*
 * Stand-in for the maker's servers: the data folder (stubs/server/data, tables '|'-separated, '#' comments) and
 * the state requests build on it (accounts, bound devices, sessions, built packages).
 */
package standin.server;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Data
{
  record Notice(int tid, int iid, String time, String title, String subtitle) {}

  record Subject(String msid, String eduSid, String title, String eduType, String eid) {}

  record Teacher(String msid, String mtid, String name, String title, String memo) {}

  record Clazz(String msid, String mcid, String name, String price) {}

  record Content(String mcid, String id, String title, String text) {}

  record Cware(String id, String cwid, String eduSid, String name, String url, String updateTime) {}

  record Video(String cwareId, String id, String name, boolean open, int seconds, String handout,
      String updateTime) {}

  record Node(String host, boolean up) {}

  /** A member account; mids are the bound device ids. */
  static final class Account
  {
    String username;
    String password;
    int uid;
    int maxDevices;
    final Set<String> mids = new LinkedHashSet<>();
  }

  private static final SecureRandom RANDOM = new SecureRandom();

  final Path dir;
  final Properties app;
  final Properties files;
  final Properties register;
  final Set<Integer> tids = new LinkedHashSet<>();
  final List<Notice> notices = new ArrayList<>();
  final List<Subject> subjects = new ArrayList<>();
  final List<Teacher> teachers = new ArrayList<>();
  final List<Clazz> classes = new ArrayList<>();
  final List<Content> contents = new ArrayList<>();
  final List<Cware> cwares = new ArrayList<>();
  final List<Video> videos = new ArrayList<>();
  final List<Node> nodes = new ArrayList<>();
  final Map<String, Account> accounts = new LinkedHashMap<>();
  final Map<String, String> sessions = new ConcurrentHashMap<>();
  final Map<String, byte[]> zips = new ConcurrentHashMap<>();

  Data(Path dir) throws IOException
  {
    this.dir = dir;
    app = props("app.properties");
    files = props("files.properties");
    register = props("register.properties");
    for (String[] r : table("news/tids.txt"))
    {
      tids.add(Integer.valueOf(r[0]));
    }
    for (String[] r : table("news/notices.txt"))
    {
      notices.add(new Notice(Integer.parseInt(r[0]), Integer.parseInt(r[1]), r[2], r[3], r[4]));
      tids.add(Integer.valueOf(r[0]));
    }
    for (String[] r : table("courses/subjects.txt"))
    {
      subjects.add(new Subject(r[0], r[1], r[2], r[3], r[4]));
    }
    for (String[] r : table("courses/teachers.txt"))
    {
      teachers.add(new Teacher(r[0], r[1], r[2], r[3], r[4]));
    }
    for (String[] r : table("courses/classes.txt"))
    {
      classes.add(new Clazz(r[0], r[1], r[2], r[3]));
    }
    for (String[] r : table("courses/contents.txt"))
    {
      contents.add(new Content(r[0], r[1], r[2], r[3]));
    }
    for (String[] r : table("courses/cwares.txt"))
    {
      cwares.add(new Cware(r[0], r[1], r[2], r[3], r[4], r[5]));
    }
    for (String[] r : table("courses/videos.txt"))
    {
      videos.add(new Video(r[0], r[1], r[2], "1".equals(r[3]), Integer.parseInt(r[4]), r[5], r[6]));
    }
    for (String[] r : table("media/nodes.txt"))
    {
      nodes.add(new Node(r[0], "up".equals(r[1])));
    }
    for (String[] r : table("accounts.txt"))
    {
      Account a = new Account();
      a.username = r[0];
      a.password = r[1];
      a.uid = Integer.parseInt(r[2]);
      a.maxDevices = Integer.parseInt(r[3]);
      if (r.length > 4)
      {
        for (String mid : r[4].split(","))
        {
          if (!mid.isBlank())
          {
            a.mids.add(mid.trim());
          }
        }
      }
      accounts.put(a.username, a);
    }
  }

  private Properties props(String name) throws IOException
  {
    Properties p = new Properties();
    Path f = dir.resolve(name);
    if (Files.exists(f))
    {
      try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8))
      {
        p.load(r);
      }
    }
    return p;
  }

  private List<String[]> table(String name) throws IOException
  {
    List<String[]> rows = new ArrayList<>();
    Path f = dir.resolve(name);
    if (!Files.exists(f))
    {
      return rows;
    }
    for (String line : Files.readAllLines(f, StandardCharsets.UTF_8))
    {
      if (!line.isBlank() && !line.startsWith("#"))
      {
        String[] cells = line.split("\\|", -1);
        for (int i = 0; i < cells.length; i++)
        {
          cells[i] = cells[i].trim();
        }
        rows.add(cells);
      }
    }
    return rows;
  }

  /** A text file of the data folder, or null. */
  String text(String name)
  {
    try
    {
      Path f = dir.resolve(name);
      return Files.exists(f) ? Files.readString(f, StandardCharsets.UTF_8).strip() : null;
    }
    catch (IOException e)
    {
      return null;
    }
  }

  static String newSid()
  {
    byte[] b = new byte[16];
    RANDOM.nextBytes(b);
    StringBuilder s = new StringBuilder();
    for (byte x : b)
    {
      s.append(String.format("%02x", x & 0xFF));
    }
    return s.toString();
  }

  Cware cware(String id)
  {
    return cwares.stream().filter(c -> c.id().equals(id)).findFirst().orElse(null);
  }

  Cware cwareByUrl(String url)
  {
    return cwares.stream().filter(c -> c.url().equals(url)).findFirst().orElse(null);
  }

  Cware cwareByCwid(String cwid)
  {
    return cwares.stream().filter(c -> c.cwid().equals(cwid)).findFirst().orElse(null);
  }

  Video video(String cwareId, String videoId)
  {
    return videos.stream().filter(v -> v.cwareId().equals(cwareId) && v.id().equals(videoId)).findFirst()
        .orElse(null);
  }

  Video videoById(String videoId)
  {
    return videos.stream().filter(v -> v.id().equals(videoId)).findFirst().orElse(null);
  }

  Node node(String host)
  {
    return nodes.stream().filter(n -> n.host().equalsIgnoreCase(host)).findFirst().orElse(null);
  }

  /** The handout HTML of a video with a handout, else null. */
  String handoutHtml(Video v)
  {
    return "none".equals(v.handout()) ? null : text("handouts/" + v.cwareId() + "/" + v.id() + ".html");
  }

  /** The handout's time list, {@code <timelist><timeNode><id/><timestart/><timeEnd/></timeNode>…</timelist>}. */
  String timeList(Video v)
  {
    StringBuilder b = new StringBuilder("<timelist>");
    String times = "none".equals(v.handout()) ? null : text("handouts/" + v.cwareId() + "/" + v.id() + ".times");
    if (times != null)
    {
      for (String line : times.split("\n"))
      {
        String[] c = line.trim().split("\\|");
        if (c.length == 3 && !line.startsWith("#"))
        {
          b.append("<timeNode>").append(Http.el("id", c[0])).append(Http.el("timestart", hms(c[1])))
              .append(Http.el("timeEnd", hms(c[2]))).append("</timeNode>");
        }
      }
    }
    return b.append("</timelist>").toString();
  }

  private static String hms(String seconds)
  {
    int s = Integer.parseInt(seconds.trim());
    return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
  }
}
