/*
 * Dialog button listener that keeps the group, its video list and the chosen position, and passes
 * them to the player in video mode.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.DialogInterface;

import com.obdera.chinaacc.news.phone.model.Cware;
import com.obdera.chinaacc.news.phone.model.CwareItem;

import java.util.ArrayList;

/**
 * Starts the player with mode 0 when video playback is chosen.
 */
class CwareVideoVideoChoiceListener implements android.content.DialogInterface.OnClickListener {

	CwareVideoVideoChoiceListener(CwareVideoActivity activity, Cware group, ArrayList<CwareItem> videos, int position) {
		this.activity = activity;
		this.group = group;
		this.videos = videos;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startPlayer(group, videos, position, 0);
		// The dialog is cancelled only after startPlayer returns; the which argument is not read.
		dialog.cancel();
	}

	final CwareVideoActivity activity;
	private final Cware group;
	private final ArrayList<CwareItem> videos;
	private final int position;
}
