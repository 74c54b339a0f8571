/*
 * UI-thread handler for the article page. Message 3 carries freshly fetched HTML, which is saved
 * to the database and then rendered. Message 4 renders the copy already stored and closes the page
 * with a network warning when that copy is empty. Both paths scroll to the top first and set the
 * favorite button from the database. Message 6 hides the toolbar, and message 5 hides the progress
 * overlay.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.dao.NewsDao;
import com.obdera.lib.widget.ToastUtil;

class PageContentHandler extends Handler {

	final PageActivity activity;

	PageContentHandler(PageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {

		// content received, save and show it
		case 3:
			// The web view is scrolled to the top before the new HTML is loaded into it.
			activity.webView.loadUrl("javascript:window.scrollTo(0,-10)");
			activity.htmlContent = (String) message.obj;
			// The saved copy is what message 4 later reads back through loadNewsContent.
			NewsDao.saveNewsContent(activity.database, activity.topicId,
					activity.newsId, activity.htmlContent);
			activity.webView.loadDataWithBaseURL(activity.baseUrl,
					activity.htmlContent, "text/html", "utf-8", null);

			// The favorite state is read from the database, not from the message, so the button
			// matches what is stored for this news id.
			if (NewsDao.isFavorite(activity.database, activity.newsId)) {
				activity.favoriteButton
						.setBackgroundResource(R.drawable.favorite_button_down);
			} else {
				activity.favoriteButton
						.setBackgroundResource(R.drawable.favorite_button_up);
			}

			break;

		// show stored content
		case 4:
			activity.webView.loadUrl("javascript:window.scrollTo(0,-10)");
			activity.htmlContent = NewsDao.loadNewsContent(activity.database,
					activity.newsId);
			// An empty string from the store leaves nothing to render, so the user is warned, the
			// progress overlay is hidden and the page finishes.
			if("".equals(activity.htmlContent)){
			    ToastUtil.show(activity.getApplicationContext(),R.string.network_warning);
			    activity.progressLayout.setVisibility(View.GONE);
			    activity.finish();
			} else {
			    activity.webView.loadDataWithBaseURL(activity.baseUrl,
					activity.htmlContent, "text/html", "utf-8", null);
			}
			
			// This check still runs after finish(), because finish() does not end the method.
			if (NewsDao.isFavorite(activity.database, activity.newsId)) {
				activity.favoriteButton
						.setBackgroundResource(R.drawable.favorite_button_down);
			} else {
				activity.favoriteButton
						.setBackgroundResource(R.drawable.favorite_button_up);
			}

			break;

		// hide toolbar
		case 6:
			activity.toolbarLayout.setVisibility(View.GONE);
			
			break;

		case 5:
			activity.progressLayout.setVisibility(View.GONE);
			break;
		}
	}
}
