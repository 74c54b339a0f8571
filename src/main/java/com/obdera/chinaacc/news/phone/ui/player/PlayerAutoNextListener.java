/*
 * When playback completes, advances to the next item unless already on the last one, and steps
 * back if switching to it fails.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import com.obdera.frame.player.base.BaseAVPlayer;

/**
 * 自动播放下一集
 */

class PlayerAutoNextListener implements BaseAVPlayer.CompletionCallback {

	final Player player;

	PlayerAutoNextListener(Player player) {
		this.player = player;
	}

	@Override
	public void onComplete() {
		// 播放完成自动播放下一集
		if (!player.playbackData.isLast()
				&& player.playbackData.moveNext()) {
			boolean nextResult = player.switchItem(0);
			if (!nextResult) {
				player.playbackData.movePrevious();
			}
		}
	}

}
