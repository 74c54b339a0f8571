/*
 * Fetches one block of the file with an HTTP Range request and writes it at the block's offset in
 * the shared target file, reporting each chunk to its AbstractFileDownloader. The owner polls
 * isFinished and hasFailed and, on failure, starts a fresh thread from the last saved offset.
 */
package com.obdera.frame.download;

import com.android.volley.toolbox.t;
import com.obdera.frame.logger.Logger;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 线程下载类
 */
public class DownloadThread extends Thread {

    private AbstractFileDownloader downloader;
    private URL url;
    private File file;
    private int blockSize;
    /** 第几个线程 */
    private int threadIndex = -1;
    /** 块内已下载 */
    private int downloadedInBlock;
    /** 标识线程是否执行完毕 */
    private boolean finished = false;
    /** 是否失败 */
    private boolean failed = false;
    private String host = "";

    /**
     * downloadedSize is the offset already written inside this block, so the request resumes
     * there; threadIndex is 1-based.
     */
    public DownloadThread(AbstractFileDownloader downloader, URL url, File file, int blockSize, int downloadedSize, int threadIndex, String hostStr) {
        this.url = url;
        this.file = file;
        this.blockSize = blockSize;
        this.downloader = downloader;
        this.threadIndex = threadIndex;
        this.downloadedInBlock = downloadedSize;
        this.host = hostStr;
    }

    @Override
    public void run() {
        if (downloadedInBlock < blockSize) {
            // Example: blockSize 251, thread 3 and 40 bytes done give startPos 542.
            int startPos = blockSize * (threadIndex - 1) + downloadedInBlock;
            HttpURLConnection conn = null;
            // 缺陷：如果blockSize与downloadedSize相等则不会执行到这步，从而执行失败
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "*/*");
                conn.setRequestProperty("Accept-Language", "zh-CN");
                conn.setRequestProperty("Referer", url.toString());
                conn.setRequestProperty("Charset", "UTF-8");
                // Inclusive end of this block, e.g. 752 for thread 3 with blockSize 251; for the
                // last block a computed end past totalSize is lowered to totalSize.
                int endPos = blockSize * threadIndex - 1;
                if (endPos > downloader.getTotalSize()) {
                    endPos = downloader.getTotalSize();
                }
                conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
                conn.setRequestProperty("User-Agent", t.a);
                conn.setRequestProperty("Connection", "Keep-Alive");
                // Set only when the owner fell back to an IP address, so the server still receives
                // the host name.
                if (StringUtil.isNotEmpty(host)) {
                    conn.setRequestProperty("Host", host);
                }
                Logger.info("DownloadThread", "线程id" + threadIndex + "开始位置" + startPos + "，结束位置" + endPos);
                conn.connect();
            } catch (IOException e) {
                // Connection setup errors mark the thread failed so the owner's next poll replaces
                // it.
                e.printStackTrace();
                failed = true;
                return;
            }
            try {
                int responseCode = conn.getResponseCode();
                Logger.info("DownloadThread", "线程id" + threadIndex + "，响应码=" + responseCode);
                // Only a 206 partial response is written; any other code is logged and leaves both
                // flags false.
                if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    // 访问网络资源
                    // 在本地访问文件并限定对文件写操作的起始位置，若本地文件不存在则新建，若存在则打开，准备下载
                    try (InputStream in = conn.getInputStream();
                            RandomAccessFile threadFile = new RandomAccessFile(this.file, "rwd")) {
                        // The file is opened in rwd mode, so each content write reaches the device
                        // synchronously, and try-with-resources closes both streams even when a
                        // write throws.
                        byte[] buffer = new byte[1024 * 100];
                        int len = 0;
                        threadFile.seek(startPos);

                        // Stops at end of stream or as soon as the owner is paused, and both exits
                        // mark the thread finished; the offset saved after each chunk lets a
                        // restart continue from the last full write.
                        while ((len = in.read(buffer, 0, 1024 * 100)) != -1
                                && !downloader.isPaused()) {
                            threadFile.write(buffer, 0, len);
                            downloadedInBlock += len;
                            downloader.saveThreadProgress(threadIndex, downloadedInBlock);
                            downloader.addDownloadedBytes(len);
                        }
                    }

                    // 一个线程结束点
                    finished = true;
                } else {
                    Logger.error("DownloadThread", "线程id" + threadIndex + "，异常状态码" + responseCode);
                }
            } catch (Exception e) {
                // Read or write failures mark the thread failed; bytes already reported stay
                // counted, and the replacement starts from the offset last saved.
                e.printStackTrace();
                conn.disconnect();
                failed = true; // 设置标志位
                Logger.debug("DownloadThread", "线程id" + threadIndex + "，异常" + e.toString());
            }
        }
    }

    /**
     * 获取线程结束状态
     * 
     * @return 是否结束
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * 获取线程是否失败
     * 
     * @return 是否失败
     */
    public boolean hasFailed() {
        return failed;
    }
}
