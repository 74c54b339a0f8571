/*
 * Is the service's worker loop. It repeatedly marks the head item as current and has the service
 * start it. Then it drops the item and its first matching task and waits a second before moving
 * on. When the queue is empty it stops the service, and onDestroy then pauses and clears.
 */
package com.obdera.frame.cwarepackage.download;

import com.obdera.frame.cwarepackage.download.model.DownloadItem;

import java.util.List;

/**
 * DownloadService的子线程Runnable
 *
 */
class DownloadRunnable implements Runnable {
    final DownloadService service;

    DownloadRunnable(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The loop ends as soon as the queue is empty; pauseAll and pauseCurrentTask clear the
        // queue, which ends it after the current pass.
        List<DownloadItem> queue = DownloadQueue.getQueue();
        while (queue.size() > 0) {
            DownloadItem item = queue.get(0);
            DownloadQueue.setCurrent(item);
            this.service.startNextTask();
            DownloadQueue.remove(item);
            if (this.service.tasks != null) {
                try {
                    for (DownloadTask task : this.service.tasks) {
                        // Matches on both cware id and video id, and only the first matching task
                        // is removed.
                        if (task.getCwareId().equals(item.getCwareId())
                                && task.videoId.equals(item.getVideoId())) {
                            this.service.tasks.remove(task);
                            break;
                        }
                    }
                    // 一秒钟后再启动下一个下载任务
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            queue = DownloadQueue.getQueue();
        }
        this.service.stopSelf();
    }
}
