/*
 * Forwards seek gestures to the player: progress updates fast-forward, seek end jumps to the
 * target, and gesture end resets the seek state.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import com.obdera.frame.player.base.GestureListener;

class PlayerControlCallback implements GestureListener {

	final Player player;

	PlayerControlCallback(Player player) {
		this.player = player;
	}

	@Override
	public void onSeekEnd() {
		player.seekToTarget();
	}

	@Override
	public void onSeekProgress(float seekProgress) {
		player.fastForward(seekProgress);
	}

	@Override
	public void onGestureEnd() {
		player.resetSeek();
	}
}
