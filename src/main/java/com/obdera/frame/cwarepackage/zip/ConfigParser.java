/*
 * Finds the config.xml files inside a courseware zip, decrypts each with DES, parses it as XML and
 * maps its tags onto CwareConfig objects. readConfigs walks every zip entry and hands each
 * matching decrypted document to parseConfig, which reads the first text of each known tag. The
 * returned list follows the order of the zip entries.
 */
package com.obdera.frame.cwarepackage.zip;

import com.obdera.frame.logger.Logger;
import com.obdera.lib.crypto.DesUtil;
import com.obdera.lib.util.ParseUtil;
import com.obdera.lib.util.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 课件压缩包中Config文件解析类
 * 
 */
public class ConfigParser {

	/**
	 * 解析ZIP压缩包中的所有Config，返回列表
	 * 
	 * @param path
	 *            ZIP压缩包存放的路径
	 * @return CwareConfig列表
	 */
	public static List<CwareConfig> readConfigs(String path) {
		List<CwareConfig> vecConfigs = null;
		// A null or empty path returns null rather than an empty list, and activate checks for
		// that null.
		if (!StringUtil.isNull(path)) {
			vecConfigs = new ArrayList<CwareConfig>();
			try (ZipFile zf = new ZipFile(path)) {
				InputStream in;
				ZipEntry zipEntry;
				Enumeration<? extends ZipEntry> e = zf.entries();
				CwareConfig cwareConfig;
				while (e.hasMoreElements()) {
					zipEntry = e.nextElement();
					if (!zipEntry.isDirectory()) {
						String entryName = zipEntry.getName();
						in = zf.getInputStream(zipEntry);
						String pathName[] = entryName.split("/");
						// Only a config.xml one folder deep matches. For "abc/config.xml" the
						// split gives ["abc","config.xml"]. A root "config.xml" gives one part,
						// and "a/b/config.xml" has "b" at index 1, so neither of those is read.
						if (pathName.length > 1 && "config.xml".equals(pathName[1])) {
							cwareConfig = parseConfig(ParseUtil.parseXml(DesUtil.decrypt(ParseUtil.readString(in), "E4HD9h4D")));
							vecConfigs.add(cwareConfig);
						}
						in.close();
					}
				}
			} catch (Exception e) {
				// Any failure, including a decrypt or XML error in a single entry, stops the whole
				// scan. Configs parsed before it stay in the returned list.
				Logger.info("ConfigParser", "解析Config数组异常" + e.toString());
				e.printStackTrace();
			}
		}
		return vecConfigs;
	}

	/**
	 * 解析config.xml的内容
	 */
	private static CwareConfig parseConfig(Document doc) {
		CwareConfig config = new CwareConfig();
		Element element = doc.getDocumentElement();
		NodeList nodes;
		Node firstChild = null;
		String cwareId = null;
		String cwid = null;
		String cwareName = null;
		String pathurl = null;
		// 读取CwareId
		nodes = element.getElementsByTagName("CwareID");
		// Each tag is read the same way: only the first matching element counts, and only its
		// first child node's value. A missing or empty tag leaves that CwareConfig field unset.
		// Tag names are case-sensitive, so "CwareID", "cwid" and "pathurl" must match exactly.
		firstChild = nodes.item(0);
		if (firstChild != null && firstChild.getFirstChild() != null) {
			cwareId = firstChild.getFirstChild().getNodeValue();
			config.setCwareId(cwareId);
		}
		// 读取Cwid
		nodes = element.getElementsByTagName("cwid");
		firstChild = nodes.item(0);
		if (firstChild != null && firstChild.getFirstChild() != null) {
			cwid = firstChild.getFirstChild().getNodeValue();
			config.setCwid(cwid);
		}
		// 读取CwareName
		nodes = element.getElementsByTagName("CwareName");
		firstChild = nodes.item(0);
		if (firstChild != null && firstChild.getFirstChild() != null) {
			cwareName = firstChild.getFirstChild().getNodeValue();
			config.setCwareName(cwareName);
		}
		// 读取PathUrl
		nodes = element.getElementsByTagName("pathurl");
		firstChild = nodes.item(0);
		if (firstChild != null && firstChild.getFirstChild() != null) {
			pathurl = firstChild.getFirstChild().getNodeValue();
			config.setPathUrl(pathurl);
		}
		// 读取VideoId
		nodes = element.getElementsByTagName("VideoID");
		firstChild = nodes.item(0);
		String videoId;
		if (firstChild != null && firstChild.getFirstChild() != null) {
			videoId = firstChild.getFirstChild().getNodeValue();
			config.setVideoId(videoId);
		}
		// 读取VideoName
		nodes = element.getElementsByTagName("VideoName");
		firstChild = nodes.item(0);
		if (firstChild != null && firstChild.getFirstChild() != null) {
			String videoName = firstChild.getFirstChild().getNodeValue();
			config.setVideoName(videoName);
		}
		
		// 读取PlayType
		nodes = element.getElementsByTagName("PlayType");
		firstChild = nodes.item(0);
		if (firstChild != null && firstChild.getFirstChild() != null) {
			// A non-numeric PlayType throws NumberFormatException, which reaches the catch in
			// readConfigs and ends the scan.
			int playType = Integer.parseInt(firstChild.getFirstChild().getNodeValue());
			config.setPlayType(playType);
		}
		// 读取VideoUrl
		nodes = element.getElementsByTagName("VideoUrl");
		firstChild = nodes.item(0);
		if (firstChild != null && firstChild.getFirstChild() != null) {
			String videoUrl = firstChild.getFirstChild().getNodeValue();
			config.setVideoUrl(videoUrl);
		}
		
		return config;
	}

}
