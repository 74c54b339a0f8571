/*
 * Background job that parses the new handout stream with PaperParser and publishes it to the
 * static Player fields. Only code "1" with a non-empty paper counts as success: the content and
 * time list are stored, message 5 is sent and paperLoaded is set. Any other code, or an empty
 * paper, falls back to requestOldHandout; a null stream does nothing.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import com.obdera.frame.logger.Logger;
import com.obdera.frame.player.paper.PaperParser;
import com.obdera.lib.util.StringUtil;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

class NewHandoutParser implements Runnable {

	final NewHandoutResponse response;

	private final InputStream stream;

	NewHandoutParser(NewHandoutResponse response, InputStream stream) {
		this.response = response;
		this.stream = stream;
	}

	@Override
	public void run() {
		if (stream != null) {
			Map<String, Object> map = PaperParser.parse(stream);
			if (((String) map.get("code")).equals("1")) {
				Logger.info("Player", "请求新讲义成功并显示");
				Player.paperContent = (String) map.get("paper");
				// If the paper turns out empty, the old path's time nodes are appended to this
				// list.
				Player.paperItems = (List) map.get("timelist");
				Player.paperEnabled = true;
				if (StringUtil.isNotEmpty(Player.paperContent)) {
					response.loader.handler.sendEmptyMessageAtTime(
							5, 3000);
					Player.paperLoaded = true;
				} else {
					// 如果latestpaper为空则加载旧式讲义
					response.loader.requestOldHandout();
				}
			} else {
				// 如果新讲义获取失败，则加载旧版讲义
				response.loader.requestOldHandout();
			}
		}
	}

}
