/*
 * Downloads one HTTP resource into a local file by splitting it into equal blocks, one per
 * DownloadThread, and resumes from per-thread offsets saved through DownloadProgressDao. prepare
 * must run first: it derives the task key, probes the URL for its length, falls back to a resolved
 * IP with the original Host header when that fails, reloads saved progress and computes blockSize.
 * startDownload then sizes the file, starts a thread for each unfinished block and polls them,
 * restarting failed ones, until none is running. Threads report back through saveThreadProgress
 * and addDownloadedBytes, and subclasses react in onPrepared and onProgress.
 */
package com.obdera.frame.download;

import android.content.Context;

import com.android.volley.toolbox.t;
import com.obdera.frame.logger.Logger;
import com.obdera.lib.key.KeyUtil;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractFileDownloader {

    /**
     * 伪并发：多个线程轮流对下载块的某段文件写入
     */

    /**
     * 已下载的字节数
     * */
    protected int downloadedBytes = 0;
    /**
     * 连接资源的路径
     */
    public String url;
    /**
     * 原始url
     */
    protected String originalUrl;
    /**
     * 下载线程数量
     */
    protected int threadCount;
    /**
     * 保存到的目录
     */
    protected File saveDir;
    protected int totalSize = 0;
    /**
     * Bytes per thread, rounded up so threadCount blocks cover totalSize; the last block may be
     * shorter.
     */
    protected int blockSize;
    protected File targetFile;
    protected String fileName;
    protected Context context;
    protected int progressPercent;
    /**
     * 多线程共享缓冲区
     */
    protected Map<Integer, Integer> threadProgress = new ConcurrentHashMap<Integer, Integer>();
    /**
     * Checked by each DownloadThread between reads; setting it ends their read loops.
     */
    protected boolean paused = false;
    private DownloadThread[] threads;
    private DownloadProgressDao dao;
    /**
     * Key for this task's progress rows, built from originalUrl and url; stays empty if key
     * creation throws.
     */
    private String taskKey = "";
    /**
     * Set only on the IP fallback path and passed to each thread as its Host header; empty
     * otherwise.
     */
    private String resolvedHost = "";
    private String resolvedIp = "";

    /**
     * Poll-loop flag, cleared at the start of each pass and set again while any thread is
     * unfinished.
     */
    protected boolean running = true;

    public boolean isPaused() {
        return paused;
    }

    /**
     * 暂停此次下载
     * 
     * @param paused
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getTotalSize() {
        return totalSize;
    }

    /**
     * 累加已下载文件大小
     * 
     * @param size
     */
    protected synchronized void addDownloadedBytes(int size) {
        // Synchronized because every download thread adds its chunk sizes to this same counter.
        this.downloadedBytes += size;
    }

    /**
     * 将下载进度保存到数据库和内存
     * 
     * @param threadId
     * @param pos
     *            该线程在块内已下载的长度
     */
    protected synchronized void saveThreadProgress(int threadId, int pos) {
        // Memory is updated first so the next poll and any restarted thread see the latest offset;
        // the database row lets a later run resume.
        this.threadProgress.put(threadId, pos);
        this.dao.updateProgress(taskKey, threadId, pos);// 把指定线程的下载进度存入数据库
    }

    /**
     * 准备好下载要用到的资源信息如大小
     * 
     * @throws Exception
     */
    public void prepare() throws Exception {

        try {
            taskKey = KeyUtil.createKey(originalUrl, url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new DAO per prepare call; saveThreadProgress and startDownload rely on it, so they
        // require prepare first.
        dao = new DownloadProgressDao(this.context);

        // 构建线程数组
        threads = new DownloadThread[threadCount];

        URL urlObj = null;
        HttpURLConnection conn = null;
        // conn模板的连接失败则使用方式二
        try {
            urlObj = new URL(this.url);
            // Probe request that only reads status and length; any failure, including a non-200
            // code, drops into the IP fallback.
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", this.url);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("User-Agent", t.a);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new Exception("responseCode not equal 200 ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
            Logger.verbose("FileDownloader", "换IP重试连接");
            // Fallback: takes the first entry of the list that b_2.a returns for the host, swaps
            // it into url in place of the host and sends the host name as Host; url stays
            // rewritten for the download threads.
            com.android.volley.a.b_2 dns = new com.android.volley.a.b_2();
            this.resolvedHost = urlObj.getHost();
            List<String> nsList = dns.a(this.resolvedHost);
            if (nsList == null || nsList.size() == 0) {
                throw new RuntimeException("未获取到ip列表");
            }
            this.resolvedIp = nsList.get(0);
            this.url = StringUtil.replaceIp(this.url, resolvedIp);
            Logger.info("FileDownloader", "ip地址=" + this.url);
            try {
                URL url2 = new URL(this.url);
                conn = (HttpURLConnection) url2.openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "*/*");
                conn.setRequestProperty("Accept-Language", "zh-CN");
                conn.setRequestProperty("Referer", this.url);
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("User-Agent", t.a);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Host", this.resolvedHost);
                conn.connect();
                int responseCode = conn.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new Exception("responseCode not equal 200 ");
                }
                Logger.info("FileDownloader", "连接成功，响应码" + responseCode);
            } catch (Exception e1) {
                e1.printStackTrace();
                if (conn != null) {
                    conn.disconnect();
                }
                throw new RuntimeException("ip重试连接失败");
            }
        }
        // 从响应头中获取文件大小，服务器不一定会返回该响应头，可能存在未获取到返回头大小的情况
        totalSize = conn.getContentLength();
        conn.disconnect();
        // A missing Content-Length reads as -1, so such servers are rejected here.
        if (totalSize <= 0) {
            throw new RuntimeException("Unkown file size ");
        }

        targetFile = new File(saveDir, this.fileName);

        if (!targetFile.exists()) {
            // Runs before the saved progress is loaded, so a removed file restarts from 0.
            dao.deleteProgress(taskKey);// 防止本地目录文件被手动删除，而记录却存在
        }

        /**
         * 查询数据库中该任务（多线程多条记录）的下载进度，以便继续未完成的任务而不是重头下载
         */
        Map<Integer, Integer> cacheMap = dao.loadProgress(taskKey);
        // Saved offsets overwrite any already held in memory under the same thread id.
        if (cacheMap.size() > 0) {
            for (Map.Entry<Integer, Integer> cache : cacheMap.entrySet()) {
                this.threadProgress.put(cache.getKey(), cache.getValue());
            }
        }
        // The byte count is restored only when there is one saved entry per thread; e.g. 3 threads
        // with saved offsets 100, 0 and 50 start the count at 150.
        if (this.threadProgress.size() == this.threads.length) {
            for (int i = 0; i < this.threads.length; i++) {
                this.downloadedBytes = this.downloadedBytes + this.threadProgress.get(i + 1);
            }
        }
        // 计算每条线程下载的数据长度
        blockSize = (totalSize % this.threads.length) == 0 ? totalSize / this.threads.length
                : totalSize / this.threads.length + 1;
        // Example for blockSize above: totalSize 1001 with 4 threads gives 251, so blocks start at
        // 0, 251, 502 and 753.
        Logger.info("FileDownloader", "文件总大小" + totalSize + "，下载块大小" + blockSize);

        onPrepared();

    }

    public abstract void onPrepared();

    /**
     * 开始下载文件
     * 
     * @return 已下载文件大小
     * @throws Exception
     * 
     */
    public int startDownload() throws Exception {

        // Pre-sizes the file to totalSize so every thread can seek to its own offset and write in
        // any order.
        RandomAccessFile randOut = new RandomAccessFile(targetFile, "rw");
        if (totalSize > 0) {
            randOut.setLength(totalSize);
        }
        randOut.close();
        URL urlObj = new URL(this.url);
        // Without a complete set of saved offsets, every thread restarts at zero under ids 1 to
        // threadCount and the byte count is reset.
        if (this.threadProgress.size() != this.threads.length) {
            this.threadProgress.clear(); // 清空缓存
            for (int i = 0; i < this.threads.length; i++) {
                this.threadProgress.put(i + 1, 0);
            }
            downloadedBytes = 0;
        }

        // 启动尚未下载完的线程
        for (int i = 0; i < this.threads.length; i++) {

            // A block is skipped, leaving a null slot that the poll loop ignores, once its offset
            // reaches blockSize or the whole file is counted.
            if (!(this.threadProgress.get(i + 1) < blockSize && downloadedBytes < totalSize)) {
                this.threads[i] = null;
                continue;
            }

            this.threads[i] = new DownloadThread(this, urlObj, targetFile, blockSize,
                    this.threadProgress.get(i + 1), i + 1, this.resolvedHost);
            this.threads[i].setPriority(7);
            this.threads[i].start();
        }

        // Rows are rewritten from scratch so the table holds one row per thread id in
        // threadProgress for updateProgress to target.
        dao.deleteProgress(taskKey);
        dao.saveProgress(taskKey, this.threadProgress); // 把各线程下载进度存入数据库
        while (running) {
            // Polls every 900 ms; a pass that finds no unfinished, non-null thread ends the loop.
            Thread.sleep(900);
            running = false;
            for (int i = 0; i < this.threads.length; i++) {
                if (this.threads[i] != null && !this.threads[i].isFinished()) {
                    running = true;
                    // 线程下载失败则重新启动该线程
                    if (this.threads[i].hasFailed()) {
                        // The replacement resumes from the offset last saved in threadProgress,
                        // not from the block start.
                        this.threads[i] = new DownloadThread(this, urlObj, targetFile,
                                blockSize, this.threadProgress.get(i + 1), i + 1, this.resolvedHost);
                        this.threads[i].setPriority(7); // 设置线程的优先级
                        this.threads[i].start();
                    }
                }
            }
            // Example: 512 of 2048 bytes gives 25.
            progressPercent = (int) (((float) downloadedBytes / (float) getTotalSize()) * 100);
            Logger.info("FileDownloader", "已下载" + downloadedBytes + "，百分比"+progressPercent);
            this.onProgress();
        }
        // Rows are kept when the count is below totalSize, for example after a pause, so a later
        // prepare can resume.
        if (downloadedBytes >= totalSize)// 下载完成时删除下载记录
        {
            dao.deleteProgress(taskKey);
        }
        return downloadedBytes;
    }

    public abstract void onProgress() throws Exception;
}
