/*
 * Links the seek bar to the player: each change updates the time label, touch start marks the core
 * as touching, and release seeks when ready, then syncs paper text.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.widget.SeekBar;

import com.obdera.lib.util.TimeUtil;

class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final Player player;
	
	PlayerSeekBarListener(Player player) {
		this.player = player;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (player.playerCore.isReady()) {
			player.playerCore.onProgress(seekBar.getProgress());
			player.syncPaperText();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		player.playerCore.setTouching(true);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress is in milliseconds and is divided by 1000 before formatting, so 65000 is
		// formatted as 65 seconds.
		player.progressTextView.setText(TimeUtil.formatTime(progress / 1000));
		player.progressTextView.invalidate();
	}
}
