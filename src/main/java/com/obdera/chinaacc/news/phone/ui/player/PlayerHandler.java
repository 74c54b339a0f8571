/*
 * Dispatches player messages by their what code: 4096 refreshes progress, 131072 hides the
 * toolbar, 266241 switches item with argument 1, 5 loads the static paper content into the paper
 * view after text conversion, and 6 shows a paper-load error toast. Other codes fall through with
 * no action, and every message is still passed to the base handler afterwards.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.lib.text.TextConverter;

/**
 * 播放器消息队列
 */
class PlayerHandler extends Handler {

	final Player player;

	PlayerHandler(Player player) {
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4096:
			player.refreshProgress();
			break;
		case 131072:
			player.hideToolbar();
			break;
		case 266241:
			player.switchItem(1);
			break;
		case 5:// 加载试题
			Paper paper = player.paper;
			String content = TextConverter
					.convert(Player.paperContent);
			paper.loadPaper(content);
			break;
		case 6:
			Toast.makeText(player, R.string.player_error_load_paper,
					3000).show();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
