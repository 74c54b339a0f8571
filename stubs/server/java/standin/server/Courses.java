/*
 * Stand-in for the maker's servers: the course API of class.<site>.example (subjects, teachers, coursewares,
 * videos, old-format handouts, the refusing courseware key service) and the handout server handout.example.
 */
package standin.server;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.Data.Clazz;
import standin.server.Data.Content;
import standin.server.Data.Cware;
import standin.server.Data.Subject;
import standin.server.Data.Teacher;
import standin.server.Data.Video;
import standin.server.Http.Reply;
import standin.server.Http.Req;

final class Courses
{
  private static final Pattern TEACHER_PIC = Pattern.compile("/wangxiao/images/teacher/([^/]+)\\.png");
  private static final Pattern HANDOUT_IMAGE = Pattern.compile("(/.+)/kcjzjy/[^/]+\\.(jpg|gif)");

  private Courses()
  {
  }

  /** class.<site>.example: route is the path with /asp/wangxiao read as /wangxiao. */
  static Reply classSite(Req r, Data d)
  {
    switch (r.route)
    {
      case "/wangxiao/api/getCourseMSubject.asp":
        return subjects(r, d);
      case "/wangxiao/api/getCourseMMsg.asp":
        return courseMsg(r, d);
      case "/wangxiao/api/getNewCS.asp":
        return newCs(r, d);
      case "/wangxiao/api/getNewC.asp":
        return newC(r, d);
      case "/wangxiao/api/getNewCI.asp":
        return newCi(r, d);
      case "/wangxiao/api/getKcjy.asp":
        return oldHandout(r, d);
      case "/wangxiao/api/getTime.asp":
        return timeList(r, d);
      case "/Course/getCwareKey":
        // The courseware key service refuses every request: no key is ever granted.
        return Reply.empty(403);
      default:
        break;
    }
    Matcher m = TEACHER_PIC.matcher(r.route);
    if (m.matches())
    {
      String mtid = m.group(1);
      return d.teachers.stream().anyMatch(t -> t.mtid().equals(mtid))
          ? new Reply(200, "image/png", Media.image("png", 96, mtid.hashCode())) : null;
    }
    return handoutImage(r, d);
  }

  /** handout.example: the new-format handout and handout images. */
  static Reply handoutSite(Req r, Data d)
  {
    if (r.route.equals("/Netwangxiao/api/GetKcjy.aspx"))
    {
      Video v = d.video(r.p("cwareID"), r.p("id"));
      String html = v != null && "new".equals(v.handout()) ? d.handoutHtml(v) : null;
      if (html == null)
      {
        return Reply.xml("<ret><code>0</code></ret>", true);
      }
      return Reply.xml("<ret><code>1</code><paper>" + Http.cdata(html) + "</paper>" + d.timeList(v) + "</ret>",
          true);
    }
    return handoutImage(r, d);
  }

  /** {@code <CwareUrl>/kcjzjy/<name>.jpg|.gif} of a known courseware: a 64x64 one-colour image. */
  private static Reply handoutImage(Req r, Data d)
  {
    Matcher m = HANDOUT_IMAGE.matcher(r.path);
    if (!m.matches() || d.cwareByUrl(m.group(1)) == null)
    {
      return null;
    }
    String format = m.group(2).equals("gif") ? "gif" : "jpeg";
    return new Reply(200, "image/" + format, Media.image(format, 64, r.path.hashCode()));
  }

  private static Reply subjects(Req r, Data d)
  {
    StringBuilder b = new StringBuilder("<ret>");
    for (Subject s : d.subjects)
    {
      if (s.eduType().equals(r.p("edutype")))
      {
        b.append("<MSub>").append(Http.el("MSID", s.msid())).append(Http.el("EduSID", s.eduSid()))
            .append(Http.el("STitle", s.title())).append(Http.el("EduType", s.eduType())).append("</MSub>");
      }
    }
    return Reply.xml(b.append("</ret>").toString(), false);
  }

  private static Reply courseMsg(Req r, Data d)
  {
    String msid = r.p("msubjectid");
    StringBuilder b = new StringBuilder("<ret><TeacherRet>");
    for (Teacher t : d.teachers)
    {
      if (t.msid().equals(msid))
      {
        b.append("<MTeacher>").append(Http.el("MSID", t.msid())).append(Http.el("MTID", t.mtid()))
            .append(Http.el("TName", t.name()))
            .append(Http.el("TPic", "http://" + r.name + "/wangxiao/images/teacher/" + t.mtid() + ".png"))
            .append(Http.el("TTitle", t.title())).append(Http.el("TMemo", t.memo())).append("</MTeacher>");
      }
    }
    b.append("</TeacherRet><ClassRet>");
    for (Clazz c : d.classes)
    {
      if (c.msid().equals(msid))
      {
        b.append("<MClass>").append(Http.el("MSID", c.msid())).append(Http.el("MCID", c.mcid()))
            .append(Http.el("CName", c.name())).append(Http.el("Price", c.price())).append("<ContentRet>");
        for (Content t : d.contents)
        {
          if (t.mcid().equals(c.mcid()))
          {
            b.append("<Content>").append(Http.el("MConID", t.id())).append(Http.el("MTitle", t.title()))
                .append(Http.el("MContent", t.text())).append("</Content>");
          }
        }
        b.append("</ContentRet></MClass>");
      }
    }
    return Reply.xml(b.append("</ClassRet></ret>").toString(), false);
  }

  private static Reply newCs(Req r, Data d)
  {
    StringBuilder b = new StringBuilder();
    for (Subject s : d.subjects)
    {
      if (s.eid().equals(r.p("eid")))
      {
        String updated = d.cwares.stream().filter(c -> c.eduSid().equals(s.eduSid())).map(Cware::updateTime)
            .max(String::compareTo).orElse("");
        b.append("<eduType>").append(Http.el("id", s.eduSid())).append(Http.el("CwareSubjectName", s.title()))
            .append(Http.el("CwareEduID", s.eid())).append(Http.el("UpdateTime", updated)).append("</eduType>");
      }
    }
    return Reply.xml(b.length() == 0 ? "<ret><code>0</code></ret>" : "<ret><code>1</code>" + b + "</ret>", true);
  }

  private static Reply newC(Req r, Data d)
  {
    String sid = r.p("subjectid");
    if (d.subjects.stream().noneMatch(s -> s.eduSid().equals(sid)))
    {
      return Reply.xml("<ret><code>0</code></ret>", false);
    }
    StringBuilder b = new StringBuilder("<ret><code>1</code>");
    for (Cware c : d.cwares)
    {
      if (c.eduSid().equals(sid))
      {
        b.append("<eduType>").append(Http.el("id", c.id())).append(Http.el("CwID", c.cwid()))
            .append(Http.el("InnerCwareID", c.id())).append(Http.el("CwareSubjectID", sid))
            .append(Http.el("CwareName", c.name())).append(Http.el("CwareUrl", c.url()))
            .append(Http.el("UpdateTime", c.updateTime())).append("</eduType>");
      }
    }
    return Reply.xml(b.append("</ret>").toString(), false);
  }

  private static Reply newCi(Req r, Data d)
  {
    Cware c = d.cware(r.p("cid"));
    if (c == null)
    {
      return Reply.xml("<ret><code>0</code></ret>", false);
    }
    StringBuilder b = new StringBuilder("<ret><code>1</code>");
    for (Video v : d.videos)
    {
      if (v.cwareId().equals(c.id()))
      {
        String base = "http://v.media-host.example:8080" + c.url() + "/" + v.id();
        b.append("<eduType>").append(Http.el("VideoID", v.id())).append(Http.el("InnerCwareID", c.id()))
            .append(Http.el("videourl", v.open() ? base + ".mp4" : ""))
            .append(Http.el("audiourl", v.open() ? base + ".mp3" : ""))
            .append(Http.el("VideoNamea", v.name())).append(Http.el("UpdateTime", v.updateTime()))
            .append("</eduType>");
      }
    }
    return Reply.xml(b.append("</ret>").toString(), false);
  }

  /** The video an old-format request names: id within the courseware of pathurl, else id alone. */
  private static Video oldVideo(Req r, Data d)
  {
    Cware c = d.cwareByUrl(r.p("pathurl"));
    return c != null ? d.video(c.id(), r.p("id")) : d.videoById(r.p("id"));
  }

  private static Reply oldHandout(Req r, Data d)
  {
    Video v = oldVideo(r, d);
    String html = v == null ? null : d.handoutHtml(v);
    return html == null ? null : new Reply(200, "text/html", Http.utf8(html));
  }

  private static Reply timeList(Req r, Data d)
  {
    Video v = oldVideo(r, d);
    return v == null || "none".equals(v.handout()) ? null : Reply.xml(d.timeList(v), true);
  }
}
