/*
 * Fetches a lecture handout for the player. It tries the new handout service first and falls back
 * to the old HTML handout plus a separate time-node list. Each request goes through the
 * application's Volley queue. The NewHandout, OldHandout and TimeNode listeners parse the replies
 * on worker threads and call back into requestOldHandout, rewriteHtml and parseTimeNodes. Results
 * land in static Player fields and are announced to the handler as message 5, or 6 when the old
 * handout fails.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.os.Handler;
import android.util.Xml;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.obdera.chinaacc.news.phone.config.AppConfig;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.logger.Logger;
import com.obdera.frame.player.paper.TimeNode;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.util.TimeUtil;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class HandoutLoader {

	/**
	 * Sent as the pathurl parameter, and used by OldHandoutParser as the path when rewriteHtml
	 * builds absolute image URLs.
	 */
	String pageUrl; // 当前页面Url
	private String cwareId;
	private String lectureId;

	/**
	 * Package-visible so the listeners can send message 5 or 6 through their loader.
	 */
	Handler handler;

	public HandoutLoader(Handler handler, String cwareId, String lectureId,
			String pageUrl) {
		this.handler = handler;
		this.cwareId = cwareId;
		this.lectureId = lectureId;
		this.pageUrl = pageUrl;
	}

	public void load() {
		requestNewHandout();
	}

	private void requestNewHandout() {
		String pointId = StringUtil.extractId(lectureId);
		String keyTime = DateUtil.format(new Date());
		// The hash covers course id, point id, timestamp and a fixed suffix in that order, and
		// keytime carries that same timestamp.
		String key = HashUtil.hash(cwareId+pointId+keyTime+"YOUR_KCJY_KEY");
		Map<String, String> params = new HashMap<String, String>();
		params.put("cwareID", cwareId);
		params.put("id", pointId);
		params.put("keytime", keyTime);
		params.put("key", key);
		String url = StringUtil.buildUrl(
				"http://handout.example/Netwangxiao/api/GetKcjy.aspx",
				params);
		// Success goes to NewHandoutResponse as an InputStream; any error goes to NewHandoutError,
		// which falls back to requestOldHandout.
		com.android.volley.toolbox.n request = new com.android.volley.toolbox.n(Method.GET, url,
				new NewHandoutResponse(this), new NewHandoutError(this));
		Logger.info("Player", "请求新讲义url="+url);
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Queues the time-node request and the old handout request back to back; neither waits for the
	 * other.
	 */
	final void requestOldHandout() {
		// 先请求时间轴
		requestTimeNodes();

		String url = AppConfig.kcjyUrl();
		Map<String, String> params = new HashMap<String, String>();
		String ptime = DateUtil.format(new Date());
		// Unlike the new handout key, Pkey hashes only a fixed prefix and Ptime.
		params.put("Pkey", HashUtil.hash("YOUR_PKEY_SALT" + ptime));
		params.put("Ptime", ptime);
		params.put("id", StringUtil.extractId(lectureId));
		params.put("pathurl", pageUrl);

		Logger.info("Player", "获取讲义 " + StringUtil.buildUrl(url, params));

		StringRequest request = new StringRequest(Method.GET, StringUtil.buildUrl(
				url, params), new OldHandoutResponse(this), new OldHandoutError(this));
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	private void requestTimeNodes() {
		String url = AppConfig.timeUrl();
		Map<String, String> params = new HashMap<String, String>();
		String ptime = DateUtil.format(new Date());
		params.put("Pkey", HashUtil.hash("YOUR_PKEY_SALT" + ptime));
		params.put("Ptime", ptime);
		params.put("id", StringUtil.extractId(lectureId));
		params.put("pathurl", pageUrl);
		StringRequest request = new StringRequest(Method.GET, StringUtil.buildUrl(
				url, params), new TimeNodeResponse(this), new TimeNodeError(this));
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Rewrites handout HTML for display and then strips <%...%> blocks, link targets, showchild
	 * divs and mouse-over handlers. Example with base B and path P: "img/a.jpg" becomes B + P +
	 * /kcjzjy/img/a.jpg and "/x/a.png" becomes B/x/a.png, both without quotes; "../a.gif" becomes
	 * an empty hidden value.
	 */
	final String rewriteHtml(String html, String path, String baseUrl) {
		StringBuilder sBuilder = new StringBuilder(html);
		Pattern pimg = Pattern
				.compile("\"(((\\.\\./)*)([^\"]+.[g|j|p][i|p|n][f|g]))\"");
		Matcher m = pimg.matcher(sBuilder);
		while (m.find()) {
			String srcUrl = null;
			// Group 3 is the last repeated ../, so it is non-null only when the reference starts
			// with at least one ../.
			if (m.group(3) != null && m.group(3) != "") {
				srcUrl = "\"\"  style=\"display:none\"";
			} else {
				if (m.group(4).startsWith("./")) {
					srcUrl = baseUrl + path + "/kcjzjy/"
							+ m.group(4).replaceFirst(".", "");
				} else if (m.group(4).startsWith("/")) {
					srcUrl = baseUrl + m.group(4);
				} else {
					srcUrl = baseUrl + path + "/kcjzjy/" + m.group(4);
				}
			}
			sBuilder.replace(m.start(), m.end(), srcUrl);
			// The builder's length has changed, so a fresh matcher scans from the start; the
			// replacement has no surrounding quotes, so that span no longer fits the pattern.
			m = pimg.matcher(sBuilder); // 重新匹配
		}
		String result = sBuilder.toString();
		// 删除无效信息
		pimg = Pattern.compile("<%[^%>]+%>");
		m = pimg.matcher(result);
		while (m.find()) {

			// Each found text is replaced at every literal occurrence in result, so repeated
			// blocks go in one step.
			result = result.replace(m.group(), "");
		}

		pimg = Pattern.compile("<[A|a] href=\"[^\"]+\"");
		m = pimg.matcher(result);
		while (m.find()) {
			result = result.replace(m.group(),
					"<A href=\"\" style=\"display:none\"");
		}

		pimg = Pattern.compile("<DIV class=showchild");
		m = pimg.matcher(result);
		while (m.find()) {
			result = result.replace(m.group(),
					"<DIV class=showchild style=\"display:none\"");
		}

		pimg = Pattern.compile("onMouseOver=\"[^\"]+\" onMouseOut=\"[^\"]+\"");
		m = pimg.matcher(result);
		while (m.find()) {
			result = result.replace(m.group(), "");
		}
		return result;
	}

	/**
	 * Appends one TimeNode to the static Player.paperItems per closing timeNode tag, filled from
	 * id, timestart and timeEnd children with quotes stripped. Tag names are matched ignoring
	 * case. Any exception is printed and ends parsing, and the nodes added before it stay in the
	 * list.
	 */
	final void parseTimeNodes(InputStream in) {
		XmlPullParser pullParser = Xml.newPullParser();
		TimeNode timeNode = null;
		try {
			pullParser.setInput(in, "UTF-8");
			int event = pullParser.getEventType(); // 触发第一个事件
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if (pullParser.getName().equalsIgnoreCase("timeNode")) {
						timeNode = new TimeNode();
					}
					// 查询tag名称不需要用（’&lt;’）（&gt;）包裹
					else if (pullParser.getName().equalsIgnoreCase("id")) {
						timeNode.setId(pullParser.nextText().replace("\"", ""));
					} else if (pullParser.getName().equalsIgnoreCase(
							"timestart")) {
						timeNode.setTimeStart(TimeUtil.parse(pullParser.nextText().replace("\"", "")));
					} else if (pullParser.getName().equalsIgnoreCase(
							"timeEnd")) {
						timeNode.setTimeEnd(TimeUtil.parse(pullParser.nextText()
								.replace("\"", "")));
					}
					break;
				case XmlPullParser.END_TAG:
					if (pullParser.getName().equalsIgnoreCase("timeNode")) {
						// Player.paperItems must already hold a list; this path only appends to
						// it.
						Player.paperItems.add(timeNode);
					}
					break;

				default:
					break;

				}
				// nextText() above leaves the parser on the child's end tag, so next() moves past
				// it without the switch seeing it.
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
