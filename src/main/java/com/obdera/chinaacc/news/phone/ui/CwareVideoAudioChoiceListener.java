/*
 * Dialog button listener that keeps the group, its video list and the chosen position, then hands
 * them to the video activity's player.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.DialogInterface;

import com.obdera.chinaacc.news.phone.model.Cware;
import com.obdera.chinaacc.news.phone.model.CwareItem;

import java.util.ArrayList;

/**
 * Starts the player with mode 1 when audio playback is chosen.
 */
class CwareVideoAudioChoiceListener implements android.content.DialogInterface.OnClickListener {

	CwareVideoAudioChoiceListener(CwareVideoActivity activity, Cware group, ArrayList<CwareItem> videos, int position) {
		this.activity = activity;
		this.group = group;
		this.videos = videos;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startPlayer(group, videos, position, 1);
		// Cancelling after startPlayer closes the choice dialog whichever button index was
		// pressed, since which is never read.
		dialog.cancel();
	}

	final CwareVideoActivity activity;
	private final Cware group;
	private final ArrayList<CwareItem> videos;
	private final int position;
}
