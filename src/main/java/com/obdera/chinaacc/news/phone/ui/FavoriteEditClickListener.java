/*
 * Toggles the favorites screen between browsing (editMode 0) and selecting rows for deletion
 * (editMode 1), using one button whose label switches between the two.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.view.View;

import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.lib.widget.ToastUtil;

import java.util.Iterator;

class FavoriteEditClickListener implements android.view.View.OnClickListener {

	FavoriteEditClickListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.editMode == 0) {
			activity.deleteButton.setText("确定");
			activity.editMode = 1;
			activity.showFavorites();
		} else {
			activity.deleteButton.setText("删除");
			activity.editMode = 0;
			// With nothing selected, leaving edit mode just redraws the list.
			if(activity.selectedPositions == null || activity.selectedPositions.isEmpty()) {
				activity.showFavorites();
				return;
			}
			// Positions index the favorites list as it was loaded before deletion, so every
			// removal must happen before the list is reloaded.
			for (Iterator<Integer> positionIt = activity.selectedPositions.iterator(); positionIt.hasNext();) {
				Integer position = positionIt.next();
				NewsDao.removeFavorite(activity.database, activity.favorites.get(position.intValue()).getInfoId());
			}
			activity.selectedPositions.clear();
			ToastUtil.show(activity.getApplicationContext(), "删除成功");
			// Reloads from the database; a null result shows a no-favorites toast instead of
			// refreshing the list.
			activity.favorites = activity.queryFavorites(activity.database);
			if(activity.favorites != null) {
				activity.showFavorites();
				return;
			} else {
				ToastUtil.show(activity.getApplicationContext(), "没有收藏记录");
				return;
			}
		}
	}

	final FavoriteActivity activity;
}
