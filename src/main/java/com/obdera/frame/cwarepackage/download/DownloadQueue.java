/*
 * Holds download state shared by the whole process in static fields: the pending items, the item
 * being downloaded, and the record store. DownloadRunnable takes items from the head of the list,
 * and DownloadService reads the record store once in onCreate.
 */
package com.obdera.frame.cwarepackage.download;

import com.obdera.frame.cwarepackage.download.store.DownloadRecordStore;
import com.obdera.frame.cwarepackage.download.model.DownloadItem;

import java.util.ArrayList;

/**
 * 下载队列
 * 
 */
public class DownloadQueue {
	private static DownloadRecordStore recordStore;
	/**
	 * Created lazily by getQueue; remove does nothing before that first call.
	 */
	private static ArrayList<DownloadItem> queue;
	// 当前待下载的item
	private static DownloadItem current;

	public static DownloadItem getCurrent() {
		return current;
	}

	public static ArrayList<DownloadItem> getQueue() {
		if (queue == null) {
			queue = new ArrayList<DownloadItem>();
		}
		return queue;
	}

	public static void setCurrent(DownloadItem item) {
		current = item;
	}

	public static void remove(DownloadItem item) {
		if (queue != null) {
			queue.remove(item);
		}
	}

	public static void clear() {
		getQueue().clear();
	}

	public static DownloadRecordStore getRecordStore() {
		return recordStore;
	}

	/**
	 * Hands in the caller's record store; set it before starting DownloadService.
	 */
	public static void setRecordStore(DownloadRecordStore store) {
		// DownloadService copies this in onCreate, so a later call does not reach a running
		// service.
		recordStore = store;
	}

}
