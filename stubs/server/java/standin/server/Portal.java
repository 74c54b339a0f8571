/*
 * Stand-in for the maker's servers: the management API (manage.example), the player's server list
 * (api.service.example), the member portal (portal.example) and the news API (www.school.example).
 */
package standin.server;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import standin.server.Data.Account;
import standin.server.Data.Node;
import standin.server.Data.Notice;
import standin.server.Http.Reply;
import standin.server.Http.Req;

/**
 * Routes each request by its path to a handler that builds a JSON or XML reply from the request
 * parameters and the shared Data, and each entry method returns null for a route it does not know.
 * Login and registration lock the Data object while they read or change accounts, record the
 * device id (mid), and on success store a new session id mapped to the username. Login refuses a
 * new device once an account holds maxDevices ids, and registration numbers users one above the
 * highest uid, starting at 10001. Notice lists keep only a known tid, give the newest iid first
 * below any iid passed, and cap the count between 1 and 50.
 */
final class Portal
{
  private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

  private Portal()
  {
  }

  /** manage.example/analysisApi/*: JSON. */
  static Reply manage(Req r, Data d)
  {
    switch (r.route)
    {
      case "/analysisApi/checkSign.shtm":
        // The sign check always refuses: this stand-in is never the official client's server.
        return Reply.json("{\"code\":\"0\",\"downloadpath\":" + Http.q(d.app.getProperty("official.page", ""))
            + "}");
      case "/analysisApi/uploadBaseInfo.shtm":
        return code(hasDeviceId(r.p("content")));
      case "/analysisApi/uploadUseTime.shtm":
        return code(r.p("totaltime").matches("\\d+"));
      case "/analysisApi/uploadFeedback.shtm":
        return r.p("content").isEmpty() ? Reply.json(400, "{\"code\":\"0\"}") : code(true);
      case "/analysisApi/uploadToken.shtm":
        return code(!r.p("appkey").isEmpty() && !r.p("token").isEmpty());
      case "/analysisApi/checkUpgrade.shtm":
        return upgrade(r, d);
      default:
        return null;
    }
  }

  private static Reply code(boolean ok)
  {
    return Reply.json(ok ? "{\"code\":\"1\"}" : "{\"code\":\"0\"}");
  }

  @SuppressWarnings("unchecked")
  private static boolean hasDeviceId(String content)
  {
    try
    {
      Object phone = ((Map<String, Object>) Http.parseJson(content)).get("phone");
      Object id = ((Map<String, Object>) phone).get("deviceid");
      return id != null && !String.valueOf(id).isEmpty();
    }
    catch (RuntimeException e)
    {
      return false;
    }
  }

  private static Reply upgrade(Req r, Data d)
  {
    if (!r.p("appkey").equals(d.app.getProperty("appkey")))
    {
      return Reply.json("{\"versionCode\":\"0\",\"downloadUrl\":\"\",\"forceUpdate\":\"0\"}");
    }
    String min = d.app.getProperty("latest.minVersion", "");
    boolean force = !r.p("version").isEmpty() && !min.isEmpty() && compareVersions(r.p("version"), min) < 0;
    return Reply.json("{\"versionCode\":" + Http.q(d.app.getProperty("latest.versionCode", "0"))
        + ",\"downloadUrl\":" + Http.q(d.app.getProperty("latest.apk", "")) + ",\"forceUpdate\":\""
        + (force ? "1" : "0") + "\"}");
  }

  /** Compares dotted version numbers part by part (missing or non-numeric parts count 0). */
  static int compareVersions(String a, String b)
  {
    String[] x = a.split("\\.");
    String[] y = b.split("\\.");
    for (int i = 0; i < Math.max(x.length, y.length); i++)
    {
      int c = Integer.compare(num(x, i), num(y, i));
      if (c != 0)
      {
        return c;
      }
    }
    return 0;
  }

  private static int num(String[] parts, int i)
  {
    try
    {
      return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  /** api.service.example/analysisApi/*: the media nodes of nodes.txt, JSON. */
  static Reply service(Req r, Data d)
  {
    List<Node> nodes = d.nodes;
    switch (r.route)
    {
      case "/analysisApi/getServerIP.shtm":
        if (nodes.isEmpty())
        {
          return Reply.json("{\"code\":0}");
        }
        return Reply.json("{\"code\":1,\"serverIp\":" + Http.q(nodes.size() > 1 ? nodes.get(1).host() : "")
            + ",\"timeParam\":{\"msg\":" + Http.q(nodes.get(0).host()) + "}}");
      case "/analysisApi/getiplist.shtm":
        if (nodes.isEmpty())
        {
          return Reply.json("{\"code\":0}");
        }
        return Reply.json("{\"code\":1,\"ip\":"
            + Http.q(nodes.stream().map(Node::host).collect(Collectors.joining("#"))) + "}");
      default:
        return null;
    }
  }

  /** portal.example/interface/*: login and registration, XML. */
  static Reply portal(Req r, Data d)
  {
    switch (r.route)
    {
      case "/interface/login.php":
        return login(r, d);
      case "/interface/register.php":
        return register(r, d);
      default:
        return null;
    }
  }

  private static Reply login(Req r, Data d)
  {
    synchronized (d)
    {
      Account a = d.accounts.get(r.p("username"));
      if (a == null)
      {
        return ret("-5", null, null);
      }
      if (!a.password.equals(r.p("passwd")))
      {
        return ret("-4", null, null);
      }
      String mid = r.p("mid");
      if (!a.mids.contains(mid) && a.mids.size() >= a.maxDevices)
      {
        return ret("-12", null, null);
      }
      a.mids.add(mid);
      return session(a, d);
    }
  }

  private static Reply register(Req r, Data d)
  {
    String name = r.p("username");
    String pass = r.p("passwd");
    boolean valid;
    try
    {
      valid = name.matches(d.register.getProperty("username.pattern", ".+"))
          && pass.length() >= Integer.parseInt(d.register.getProperty("password.minLength", "1").trim());
    }
    catch (PatternSyntaxException | NumberFormatException e)
    {
      valid = false;
    }
    if (!valid)
    {
      return ret("-1", null, null);
    }
    synchronized (d)
    {
      if (d.accounts.containsKey(name))
      {
        return ret("-2", null, null);
      }
      Account a = new Account();
      a.username = name;
      a.password = pass;
      a.uid = d.accounts.values().stream().mapToInt(x -> x.uid).max().orElse(10000) + 1;
      a.maxDevices = Integer.parseInt(d.register.getProperty("maxDevices", "3").trim());
      a.mids.add(r.p("mid"));
      d.accounts.put(name, a);
      return session(a, d);
    }
  }

  private static Reply session(Account a, Data d)
  {
    String sid = Data.newSid();
    d.sessions.put(sid, a.username);
    return ret("0", String.valueOf(a.uid), sid);
  }

  private static Reply ret(String code, String uid, String sid)
  {
    String body = XML_HEAD + "<ret>" + Http.el("code", code)
        + (uid == null ? "" : Http.el("ssouid", uid) + Http.el("sid", sid)) + "</ret>";
    return Reply.xml(body, true);
  }

  /** www.school.example/api/*: notices, XML with charset. */
  static Reply school(Req r, Data d)
  {
    switch (r.route)
    {
      case "/api/getInfoList.shtm":
        return infoList(r, d);
      case "/api/getInfo.shtm":
        return info(r, d);
      default:
        return null;
    }
  }

  private static Reply infoList(Req r, Data d)
  {
    int tid = toInt(r.p("tid"), Integer.MIN_VALUE);
    if (!d.tids.contains(tid))
    {
      return Reply.xml("<ret><code>-1</code></ret>", true);
    }
    int iid = toInt(r.p("iid"), -1);
    int count = Math.max(1, Math.min(50, toInt(r.p("count"), 20)));
    List<Notice> rows = d.notices.stream().filter(n -> n.tid() == tid && (iid <= 0 || n.iid() < iid))
        .sorted(Comparator.comparingInt(Notice::iid).reversed()).limit(count).collect(Collectors.toList());
    if (rows.isEmpty())
    {
      return Reply.xml("<ret><code>-2</code></ret>", true);
    }
    StringBuilder b = new StringBuilder("<ret><code>0</code><infolist>");
    for (Notice n : rows)
    {
      b.append("<notice>").append(Http.el("iid", n.iid())).append(Http.el("title", n.title()))
          .append(Http.el("subtitle", n.subtitle()))
          .append(Http.el("url", "http://www.school.example/info/" + n.iid() + ".html"))
          .append(Http.el("time", n.time())).append("</notice>");
    }
    return Reply.xml(b.append("</infolist></ret>").toString(), true);
  }

  private static Reply info(Req r, Data d)
  {
    int iid = toInt(r.p("iid"), Integer.MIN_VALUE);
    Notice n = d.notices.stream().filter(x -> x.iid() == iid).findFirst().orElse(null);
    if (n == null)
    {
      return Reply.xml("<ret><code>-2</code></ret>", true);
    }
    String body = d.text("news/" + n.iid() + ".html");
    String page = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + Http.esc(n.title()) + "</h3><p>"
        + Http.esc(n.time()) + "</p>" + (body != null ? body : "<p>" + Http.esc(n.subtitle()) + "</p>")
        + "</body></html>";
    return Reply.xml("<ret><code>0</code><info>" + Http.el("iid", n.iid()) + Http.el("title", n.title())
        + Http.el("time", n.time()) + "<content>" + Http.cdata(page) + "</content></info></ret>", true);
  }

  static int toInt(String s, int fallback)
  {
    try
    {
      return Integer.parseInt(s.trim());
    }
    catch (NumberFormatException e)
    {
      return fallback;
    }
  }
}
