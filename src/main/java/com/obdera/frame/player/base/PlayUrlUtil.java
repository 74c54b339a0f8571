/*
 * Builds a play URL by moving the server address onto a fixed mobile host and adding sid, time and
 * msg query values, with msg carrying the IP; a null or empty sourceUrl gives an empty string.
 */
package com.obdera.frame.player.base;

import com.obdera.frame.logger.Logger;
import com.obdera.lib.util.StringUtil;

/**
 * 构建视频播放地址工具类
 */
public class PlayUrlUtil {
    public static String buildPlayUrl(String sourceUrl, String sessionId,
                                      String ip, String timestamp) {
        String strVoiceUrl = "";
        if (StringUtil.isNotNull(sourceUrl)) {
            String sourceurl2 = sourceUrl;
            // Only the first matching prefix is rewritten; any other address, absolute or
            // relative, goes after the fixed host, with a slash added when it does not start with
            // one.
            if (sourceUrl.startsWith("rtsp://real")) {
                sourceurl2 = sourceUrl.replaceFirst("rtsp://real",
                        "http://mobile");
            } else if (sourceUrl.startsWith("http://res")) {
                sourceurl2 = sourceUrl.replaceFirst("http://res",
                        "http://mobile");
            } else if (sourceUrl.startsWith("http://v")) {
                sourceurl2 = sourceUrl.replaceFirst("http://v.media-host.example:8080",
                        "http://mobile.media-host.example");
            } else {
                if (sourceUrl.startsWith("/")) {
                    sourceurl2 = "http://mobile.media-host.example" + sourceUrl;
                } else {
                    sourceurl2 = "http://mobile.media-host.example/" + sourceUrl;
                }
            }
            if (sourceurl2.contains("?")) {
                strVoiceUrl = sourceurl2 + "&sid=" + sessionId + "&time="
                        + timestamp + "&msg=" + ip;
            } else {
                strVoiceUrl = sourceurl2 + "?sid=" + sessionId + "&time="
                        + timestamp + "&msg=" + ip;
            }
            Logger.info("PlayUrlUtil", "url=" + strVoiceUrl);
        }
        return strVoiceUrl;
    }
}
