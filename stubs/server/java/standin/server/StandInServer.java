/*
 * Stand-in for the maker's servers: one loopback HTTP server answering every *.example host the app calls,
 * reached as the JVM's HTTP proxy (http.proxyHost/http.proxyPort). Replies are computed from each request, the
 * data folder (stubs/server/data) and the state earlier requests built; every request is recorded.
 */
package standin.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.server.Http.Reply;
import standin.server.Http.Req;

public final class StandInServer
{
  private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

  /** One request as received and the status it was answered with. */
  public static final class Recorded
  {
    /** GET or POST. */
    public final String method;
    /** Host header as sent (with any port), else the request URI's host. */
    public final String host;
    /** Decoded path as sent. */
    public final String path;
    /** Query and form parameters, decoded (UTF-8). */
    public final Map<String, String> params;
    /** The Range header, or null. */
    public final String range;
    /** HTTP status answered. */
    public final int status;

    Recorded(String method, String host, String path, Map<String, String> params, String range, int status)
    {
      this.method = method;
      this.host = host;
      this.path = path;
      this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
      this.range = range;
      this.status = status;
    }

    @Override
    public String toString()
    {
      return method + " " + host + path + " " + params + (range == null ? "" : " " + range) + " -> " + status;
    }
  }

  private final HttpServer server;
  private final ExecutorService pool;
  private final List<Recorded> records = Collections.synchronizedList(new ArrayList<>());
  private volatile Data data;
  private volatile boolean verbose;

  private StandInServer(Path dataDir) throws IOException
  {
    data = new Data(dataDir);
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
    pool = Executors.newCachedThreadPool(r ->
    {
      Thread t = new Thread(r, "stand-in-server");
      t.setDaemon(true);
      return t;
    });
    server.setExecutor(pool);
    server.createContext("/", this::handle);
    server.start();
  }

  /** The data folder: -Dstandin.data, else stubs/server/data under the working directory. */
  static Path defaultDataDir()
  {
    return Path.of(System.getProperty("standin.data", "stubs/server/data"));
  }

  /** Starts a server on a free loopback port with the default data folder. */
  public static StandInServer start()
  {
    return start(defaultDataDir());
  }

  /** Starts a server on a free loopback port with the given data folder. */
  public static StandInServer start(Path dataDir)
  {
    try
    {
      return new StandInServer(dataDir);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  public int port()
  {
    return server.getAddress().getPort();
  }

  /** Points this JVM's plain-HTTP traffic at the server (http.proxyHost/http.proxyPort). */
  public void useAsProxy()
  {
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(port()));
  }

  public void stop()
  {
    server.stop(0);
    pool.shutdownNow();
  }

  /** Reloads accounts, sessions and packages from the default data folder and clears the records. */
  public void reset()
  {
    reset(defaultDataDir());
  }

  /** Reloads the state from dataDir and clears the records. */
  public void reset(Path dataDir)
  {
    try
    {
      data = new Data(dataDir);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
    records.clear();
  }

  /** The requests so far, in order. */
  public List<Recorded> requests()
  {
    synchronized (records)
    {
      return new ArrayList<>(records);
    }
  }

  /** The newest request on path (any host; /asp/wangxiao/... also matches /wangxiao/...), or null. */
  public Recorded last(String path)
  {
    synchronized (records)
    {
      for (int i = records.size() - 1; i >= 0; i--)
      {
        Recorded r = records.get(i);
        if (r.path.equals(path) || r.path.equals("/asp" + path))
        {
          return r;
        }
      }
    }
    return null;
  }

  /** Starts with args[0] as data folder, prints port=n and serves until killed. */
  public static void main(String[] args) throws InterruptedException
  {
    StandInServer s = start(args.length > 0 ? Path.of(args[0]) : defaultDataDir());
    s.verbose = true;
    System.out.println("port=" + s.port());
    System.out.flush();
    Thread.currentThread().join();
  }

  private void handle(HttpExchange ex) throws IOException
  {
    try
    {
      Req req = read(ex);
      Data d = data;
      Reply reply;
      try
      {
        reply = dispatch(req, d);
      }
      catch (RuntimeException e)
      {
        e.printStackTrace();
        reply = Reply.empty(500);
      }
      if (reply == null)
      {
        reply = Reply.empty(404);
      }
      int status = reply.status;
      byte[] body = reply.body;
      if (reply.ranged)
      {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher m = req.range == null ? null : RANGE.matcher(req.range.trim());
        if (m != null && m.matches())
        {
          long size = body.length;
          long a = Long.parseLong(m.group(1));
          long b = m.group(2).isEmpty() ? size - 1 : Math.min(Long.parseLong(m.group(2)), size - 1);
          if (a >= size || b < a)
          {
            status = 416;
            ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
            body = new byte[0];
          }
          else
          {
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + size);
            body = Arrays.copyOfRange(body, (int) a, (int) b + 1);
          }
        }
      }
      if (reply.type != null && body.length > 0)
      {
        ex.getResponseHeaders().set("Content-Type", reply.type);
      }
      ex.getResponseHeaders().set("Cache-Control", "no-cache");
      Recorded rec = new Recorded(req.method, req.host, req.path, req.params, req.range, status);
      records.add(rec);
      if (verbose)
      {
        System.out.println(rec);
      }
      ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
      if (body.length > 0)
      {
        try (OutputStream out = ex.getResponseBody())
        {
          out.write(body);
        }
      }
    }
    finally
    {
      ex.close();
    }
  }

  private static Req read(HttpExchange ex) throws IOException
  {
    Req r = new Req();
    URI uri = ex.getRequestURI();
    r.method = ex.getRequestMethod();
    String hostHeader = ex.getRequestHeaders().getFirst("Host");
    r.host = hostHeader != null ? hostHeader : uri.getHost() == null ? "" : uri.getHost();
    String name = r.host;
    int colon = name.lastIndexOf(':');
    if (colon >= 0 && name.indexOf(']') < colon)
    {
      name = name.substring(0, colon);
    }
    r.name = name.toLowerCase();
    r.path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
    r.route = r.name.startsWith("class.") && r.path.startsWith("/asp/wangxiao/") ? r.path.substring(4) : r.path;
    r.range = ex.getRequestHeaders().getFirst("Range");
    Http.parseForm(uri.getRawQuery(), r.params);
    try (InputStream in = ex.getRequestBody())
    {
      byte[] body = in.readAllBytes();
      if (body.length > 0)
      {
        Http.parseForm(new String(body, StandardCharsets.UTF_8).trim(), r.params);
      }
    }
    return r;
  }

  private static Reply dispatch(Req r, Data d)
  {
    switch (r.name)
    {
      case "manage.example":
        return Portal.manage(r, d);
      case "api.service.example":
        return Portal.service(r, d);
      case "portal.example":
        return Portal.portal(r, d);
      case "www.school.example":
        return Portal.school(r, d);
      case "handout.example":
        return Courses.handoutSite(r, d);
      default:
        if (r.name.startsWith("class.") && r.name.endsWith(".example"))
        {
          return Courses.classSite(r, d);
        }
        return Media.serve(r, d);
    }
  }
}
