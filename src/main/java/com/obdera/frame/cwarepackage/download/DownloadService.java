/*
 * Runs queued downloads and reports on them. onCreate takes the record store from DownloadQueue,
 * registers the receivers and starts DownloadRunnable. startNextTask turns the current
 * DownloadItem into a DownloadTask that posts coded messages to EventHandler. EventHandler updates
 * the record store and rebroadcasts those codes for the UI. The receivers and NetworkReceiver
 * pause either one task or everything through the shared task list.
 */
package com.obdera.frame.cwarepackage.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.frame.cwarepackage.download.store.DownloadRecordStore;
import com.obdera.frame.cwarepackage.download.model.DownloadItem;
import com.obdera.frame.player.paper.PaperLoader;
import com.obdera.lib.util.PhoneUtil;
import com.obdera.lib.util.FileUtil;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Background download service: one worker thread walks DownloadQueue, while every state change
 * reaches the UI as a "com.obdera.frame.downloadUpdate" broadcast whose "cmd" extra carries the
 * message code.
 */
public class DownloadService extends Service {
	private Context context;
	/**
	 * Package-private because DownloadRunnable removes finished tasks from it directly.
	 */
	List<DownloadTask> tasks;
	/**
	 * Holds the device id; DownloadTask uses it as its encryption key and as the zip activation
	 * argument.
	 */
	private String savePath;
	private EventHandler handler;
	/**
	 * Starts at 4 so the first progress message saves at once, since the counter becomes 5, which
	 * is over 4. After that, every fifth message saves: counter 0 → 5.
	 */
	private int progressCounter = 4;// 写入数据库进度的计数
	/**
	 * Copied from DownloadQueue, so setRecordStore must run before the service starts;
	 * startNextTask and EventHandler dereference it without a check.
	 */
	private DownloadRecordStore recordStore;
	private CommandReceiver commandReceiver;
	private StopAllReceiver stopAllReceiver;
	private BroadcastReceiver connectivityReceiver = new NetworkReceiver(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this;
		this.commandReceiver = new CommandReceiver();
		this.stopAllReceiver = new StopAllReceiver();
		// Created on the main thread in onCreate, so messages from download threads are handled on
		// the main looper.
		this.handler = new EventHandler();
		// The worker thread adds and removes tasks while the handler and receivers walk the list.
		this.tasks = new CopyOnWriteArrayList<DownloadTask>();
		this.savePath = PhoneUtil.getDeviceId(this.context);
		this.recordStore = DownloadQueue.getRecordStore();
		this.registerReceivers();
		new Thread(new DownloadRunnable(this)).start();
	}

	@Override
	public void onDestroy() {
		// Pauses the matching task and clears the queue before the receivers go away, without
		// sending a broadcast.
		pauseCurrentTask();
		this.unregisterReceiver(this.commandReceiver);
		this.unregisterReceiver(this.stopAllReceiver);
		this.unregisterReceiver(this.connectivityReceiver);
		this.commandReceiver = null;
		this.connectivityReceiver = null;
		this.recordStore = null;
		super.onDestroy();
	}

	private void registerReceivers() {
		// 接收下载命令的Receiver
		IntentFilter intentFilter = new IntentFilter();
		// The service broadcasts its own updates on this same action, so this receiver also gets
		// them; only cmd 4 acts.
		intentFilter.addAction("com.obdera.frame.downloadUpdate");
		this.registerReceiver(this.commandReceiver, intentFilter);
		// 监听网络状态变化
		IntentFilter connectivityFilter = new IntentFilter();
		connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(this.connectivityReceiver, connectivityFilter);
		// 接收通知，停止所有下载
		IntentFilter stopAllFilter = new IntentFilter();
		stopAllFilter.addAction("pauseFileDownloader");
		this.registerReceiver(this.stopAllReceiver, stopAllFilter);

	}

	/*
	 * 开始下一个任务
	 */
	final void startNextTask() {
		// Runs on the worker thread and reads the item that DownloadRunnable just set as current.
		DownloadItem item = DownloadQueue.getCurrent();
		if (item != null) {
			int index = item.getIndex();
			String url = item.getUrl();
			String targetPath = recordStore.getRecord(item.getCwareId(),
					item.getVideoId());
			// A missing target path or URL is reported as a -1 error through the handler, with the
			// same payload keys that DownloadTask sends.
			if (StringUtil.isEmpty(targetPath) || StringUtil.isEmpty(url)) {
				HashMap<String, Object> payload = new HashMap<String, Object>();
				payload.put("cwareID", item.getCwareId());
				payload.put("index", index);
				payload.put("videoId", item.getVideoId());
				Message message = new Message();
				message.obj = payload;
				message.what = -1;
				handler.sendMessage(message);
				return;
			}
            // A record can point at the encrypted file itself; the parent folder is used instead,
            // so ".../v1/videofile.dat" becomes ".../v1".
            if(targetPath.contains("videofile.dat")){
                targetPath = targetPath.substring(0,targetPath.lastIndexOf("/"));
            }
			FileUtil.createDir(targetPath);// 创建文件目录
			String fileName = "";
			// 生成播放所需的试卷文件
			if (url.contains(".mp4")) {
				new PaperLoader(this.context, item.getCwareId(),
						item.getPaperId(), item.getVideoId(), targetPath,
						this.savePath).load();
				fileName = "videofile.mp4";
			} else if (url.contains(".zip")) {
				if (!url.contains("http://")) {// 判断是否有域名
					url = "http://download.example" + url;
				}
				fileName = "videofile.zip";
			}
			try {
				// Uses 4 threads; the constructor already prepares the download, so its failures
				// land in the catch below as a -1 error.
				DownloadTask worker = new DownloadTask(index, item.getCwareId(), item.getVideoId(), url, new File(targetPath), fileName, 4,
						handler, this.context, savePath, recordStore);
				// The task is added before it starts so that the pause paths and EventHandler can
				// find it while it runs.
				this.tasks.add(worker);
				worker.startDownload();
			} catch (Exception e) {
				HashMap<String, Object> payload = new HashMap<String, Object>();
				payload.put("cwareID", item.getCwareId());
				payload.put("index", index);
				payload.put("videoId", item.getVideoId());
				Message message = new Message();
				message.obj = payload;
				message.what = -1;
				handler.sendMessage(message);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止所有任务
	 */
	final void pauseAll() {
		DownloadItem item = DownloadQueue.getCurrent();
		// Tasks are paused only when a current item exists, but the queue is cleared and cmd 0 is
		// broadcast in every case.
		if (item != null && this.tasks != null) {
			for (DownloadTask task : tasks) {
				task.setPaused(true);
			}
		}
		DownloadQueue.clear();
		Intent intent = new Intent();
		intent.setAction("com.obdera.frame.downloadUpdate");
		intent.putExtra("cmd", 0);
		this.sendBroadcast(intent);
	}

	/**
	 * 停止当前任务 不发送任何消息
	 */
	private void pauseCurrentTask() {
		DownloadItem item = DownloadQueue.getCurrent();
		if (item != null && this.tasks != null) {
			for (DownloadTask task : tasks) {
				// Matches on cware id and index rather than video id, and pauses only the first
				// match.
				if (task.getCwareId().equals(item.getCwareId())
						&& task.getIndex() == item.getIndex()) {
					task.setPaused(true);
					break;
				}
			}
		}
		DownloadQueue.clear();
	}

	/**
	 * 停止当前任务 发送消息
	 */
	final void pauseAndNotify() {
		pauseCurrentTask();
		Intent intent = new Intent();
		intent.setAction("com.obdera.frame.downloadUpdate");
		intent.putExtra("cmd", 0);
		this.sendBroadcast(intent);
	}

	/**
	 * 界面和下载线程之间的交互
	 * 
	 */
	final class CommandReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int cmd = -1;
			String cwareID = null;
			int index = -1;
			// A missing "cmd" extra reads as -1, which matches no case.
			cmd = intent.getIntExtra("cmd", -1);
			switch (cmd) {
			case 4:// 暂停当前章节下载
				cwareID = intent.getStringExtra("cwareID");
				index = intent.getIntExtra("index", -1);
				if (tasks != null) {
					for (DownloadTask task : tasks) {
						// Tasks that have already been imported are skipped, so a finished chapter
						// is not marked paused.
						if (task.getCwareId().equals(cwareID)
								&& task.getIndex() == index
								&& !task.isImported()) {
							task.setPaused(true);
							break;
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * 处理当前的下载信息
	 * 
	 */
	@SuppressWarnings("unchecked")
	private class EventHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			Intent intent = new Intent();
			// Every message payload carries cwareID, index and videoId, because both startNextTask
			// and DownloadTask.postMessage put them in.
			Map<String, Object> map = (Map<String, Object>) message.obj;
			String cwareID = (String) map.get("cwareID");
			int index = (Integer) map.get("index");
			String videoId = (String) map.get("videoId");
			switch (message.what) {
			case -1:// 下载出错
				if (tasks != null) {
					// Every task for the video is paused, not just the first one.
					for (DownloadTask task : tasks) {
						if (task.getCwareId().equals(cwareID)
								&& task.videoId.equals(videoId)) {
							task.setPaused(true);
						}
					}
				}
				intent.setAction("com.obdera.frame.downloadUpdate");
				intent.putExtra("cmd", -1);
				intent.putExtra("cwareID", cwareID);
				intent.putExtra("index", index);
				sendBroadcast(intent);
				break;
			case 5:
				// 更新进度，发广播
				int downloadedBytes = (Integer) map.get("downloadSize");
				int totalSize = (Integer) map.get("size");
				int progressPercent = (Integer) map.get("percent");
				// A progress report at or past the total counts as finished: the record is dropped
				// and cmd 8 is broadcast in place of 5.
				if (downloadedBytes >= totalSize) {
					recordStore.removeRecord(cwareID, videoId);
					intent.setAction("com.obdera.frame.downloadUpdate");
					intent.putExtra("cmd", 8);
					intent.putExtra("cwareID", cwareID);
					intent.putExtra("index", index);
					sendBroadcast(intent);
					break;
				}
                // The size is written to the current queue item, not looked up by cwareID.
                DownloadItem item = DownloadQueue.getCurrent();
                item.setDownloadSize(downloadedBytes);
				progressCounter++;
				if (progressCounter > 4) {
					recordStore.setRecord(cwareID, videoId,
							downloadedBytes);
					progressCounter = 0;
				}
				intent.setAction("com.obdera.frame.downloadUpdate");
				intent.putExtra("cmd", 5);
				intent.putExtra("cwareID", cwareID);
				intent.putExtra("index", index);
				intent.putExtra("downloadSize", downloadedBytes);
				intent.putExtra("size", totalSize);
				intent.putExtra("percent", progressPercent);
				sendBroadcast(intent);
				break;
			case 6:// 未导入
				intent.setAction("com.obdera.frame.downloadUpdate");
				intent.putExtra("cmd", 6);
				intent.putExtra("cwareID", cwareID);
				intent.putExtra("index", index);
				sendBroadcast(intent);
				break;
			case 7:// 导入失败
				// Failed imports are removed from the list here, so the pause paths no longer see
				// them.
				if (tasks != null) {
					Iterator<DownloadTask> iterator = tasks.iterator();
					while (iterator.hasNext()) {
						DownloadTask task = iterator.next();
						if (task.getCwareId().equals(cwareID)
								&& task.videoId.equals(videoId)) {
							// Removes every task for this video; the iterator walks a snapshot of
							// the list, so removing from the list while looping is safe.
							tasks.remove(task);
						}
					}
				}
				intent.setAction("com.obdera.frame.downloadUpdate");
				intent.putExtra("cmd", 7);
				intent.putExtra("cwareID", cwareID);
				intent.putExtra("index", index);
				sendBroadcast(intent);
				break;
			case 8:// 导入成功
				// The record is dropped once the import succeeds, so the item is no longer stored
				// as in progress.
				recordStore.removeRecord(cwareID, videoId);
				intent.setAction("com.obdera.frame.downloadUpdate");
				intent.putExtra("cmd", 8);
				intent.putExtra("cwareID", cwareID);
				intent.putExtra("index", index);
				sendBroadcast(intent);
				break;
			}
		}
	}

	/**
	 * 暂停所有下载的广播接收器
	 * 
	 */
	final class StopAllReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			pauseAll();
		}
	}
}
