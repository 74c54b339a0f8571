package com.obdera.chinaacc.news.phone.ui.player.navigation;

import com.obdera.chinaacc.news.phone.model.CwareItem;
import com.obdera.chinaacc.news.phone.settings.AppSettings;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.cwarepackage.download.DownloadPathHelper;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the item list and the current position in it. String entries are section headers; all
 * others are CwareItem.
 */
public class PlaybackDataSource {
	private int index;
	public int pageCount = 0;
	public int headerCount = 0;
	private int requestedIndex = -1;

	private int mode;
	
	private CwareItem currentItem;

	private List items;

	/**
	 * headerCount counts String entries, and pageCount is the full list size including headers.
	 * For example, ["A", item, item] gives headerCount 1 and pageCount 3. A null list gives 0 for
	 * both.
	 */
	public PlaybackDataSource(int cwareIndex, ArrayList cwareItems) {
		this.index = cwareIndex;
		this.items = cwareItems;
		this.headerCount = setItemsAndCountHeaders(items);
		this.pageCount = setItemsAndGetCount(items);
		this.currentItem = getItem(index);
	}

	public String getDisplayTitle() {
		return this.currentItem != null ? StringUtil.format(currentItem.getTitle()) : "";
	}

	public String getPrimaryContent() {

		return this.currentItem != null ? currentItem.getVideoUrl() : "";
	}

	public String getSecondaryContent() {
		return this.currentItem != null ? currentItem.getVideoUrl() : "";
	}

	public String getAlternateContent() {
		return this.currentItem != null ? currentItem.getAudioUrl() : "";
	}

	/**
	 * These three getters assume currentItem is set; unlike the ones above, they throw
	 * NullPointerException when it is null.
	 */
	public int getCurrentOrder() {
		return currentItem.getOrder();
	}

	public int getCurrentId() {
		return currentItem.getId();
	}

	public String getPlayName() {
		return currentItem.getPlayUrl();
	}

	public String getVideoId() {
		return currentItem.getVideoId();
	}

	/**
	 * The key suffix the download stored this item's video key under.
	 */
	public String getVideoKey() {
		return StringUtil.encode(currentItem.getVideoId());
	}

	public int getPlayMode() {
		return mode;
	}

	/**
	 * The download folder of this item (download path / course id / video id) when it holds a
	 * finished videofile.dat; null otherwise, and the item is then streamed.
	 */
	public String getCacheDir() {
		String root = DownloadPathHelper.resolveDownloadPath(BaseApplication.getInstance());
		if (root == null || currentItem == null)
			return null;
		File dir = new File(root + File.separator + currentItem.getCwareId(), currentItem.getVideoId());
		return new File(dir, "videofile.dat").exists() ? dir.getPath() : null;
	}

	/**
	 * 1 when the item plays from its download folder, 0 when it is streamed.
	 */
	public int getStorageMode() {
		return getCacheDir() != null ? 1 : 0;
	}

	public CwareItem getCurrentItem() {
		return currentItem;
	}

	public int getIndex() {
		return index;
	}

	public String getCurrentName() {
		return this.currentItem != null ? currentItem.getTitle() : "";
	}

	/**
	 * Returns null for a negative or out-of-range index, a null list, or a header entry.
	 */
	public CwareItem getItem(int i) {
		if ((i > -1) & (items != null))
			if (i < pageCount) {
				Object item = items.get(i);
				if (!(item instanceof String))
					return (CwareItem) item;
			}
		return null;

	}

	public void setCurrentStatus(int status) {
		if (currentItem != null)
			currentItem.setPlayStatus(status);
	}

	/**
	 * Steps back one entry, and one more if it lands on a header. For example, from index 2 with a
	 * header at 1, it ends at 0. From the first item after a leading header it stays and fails.
	 */
	public boolean movePrevious() {
		boolean success = false;
		if ((items != null) & (index > 0) && !(index == 1 && items.get(0) instanceof String)) {
			index--;
			if (items.get(index) instanceof String)
				index--;
			currentItem = getItem(index);
			success = true;
		}
		return success;
	}

	public boolean moveNext() {
		boolean success = false;
		if ((items != null) & (index < pageCount - 1)) {
			index++;
			if (items.get(index) instanceof String)
				index++;
			currentItem = getItem(index);
			success = true;
		}
		return success;
	}

	public boolean isLast() {
		// pageCount includes headers, so positions are indexes into the full list.
		return index == pageCount - 1;
	}

	public boolean isFirst() {
		return index == 0;
	}

	/**
	 * Does not skip headers; seeking onto a header leaves currentItem null.
	 */
	public boolean seekTo(int i) {
		boolean success = false;
		if ((i > -1) && (i < pageCount)) {
			index = i;
			currentItem = getItem(index);
			success = true;
		}
		return success;
	}

	/**
	 * Replaces the list only when one is already held. Returns the new size, or 0 otherwise.
	 */
	public int setItemsAndGetCount(List cwareItems) {
		if (items != null) {
			this.items = cwareItems;
			return this.items.size();
		}

		return 0;
	}

	public int setItemsAndCountHeaders(List cwareItems) {
		int headerCount = 0;
		if (cwareItems != null) {
			this.items = cwareItems;
			for (Object item : items)
				if (item instanceof String)
					headerCount++;
		}
		return headerCount;
	}

	/**
	 * Mode 0 with index -1 chooses primary or alternate content by the media-check setting. Mode 0
	 * with any other index stores that index as the play status. Mode 1 takes alternate content
	 * and mode 3 takes primary. The play name is kept when no content is taken or no item is current.
	 */
	public void loadPage(int index, int mode) {
		this.mode = mode;
		setRequestedIndex(index);
		String url = null;
		if (this.mode == 0)
			if (index == -1) {
				url = AppSettings.getInstance().getMediaCheck() == 0 ? consumePrimaryContent()
						: consumeAlternateContent();
			} else {
				setCurrentStatus(index);
			}
		else if (this.mode == 1)
			url = consumeAlternateContent();
		else if (this.mode == 3)
			url = consumePrimaryContent();
		if (url != null && currentItem != null)
			currentItem.setPlayUrl(url);
	}

	/**
	 * Marks the current item with play status 1.
	 */
	private String consumeAlternateContent() {
		String url;
		url = getAlternateContent();
		setCurrentStatus(1);
		return url;
	}

	/**
	 * When the play-video-type setting is "1", the page is preferred and the url is the fallback
	 * if the page is empty; otherwise only the url is used. Marks status 0.
	 */
	private String consumePrimaryContent() {
		String url;
		if ("1".equals(AppSettings.getInstance()
				.getPlayVideoType())) {
			url = getPrimaryContent();
			if (StringUtil.isEmpty(url))
				url = getSecondaryContent();
		} else {
			url = getSecondaryContent();
		}
		setCurrentStatus(0);
		return url;
	}

	public void setRequestedIndex(int idx) {
		requestedIndex = idx;
	}
}
