/*
 * Runs on the given Looper and applies download events to the owning FileDownloader: a progress
 * message sets the bar to the Integer in msg.obj, and completion or failure dismisses the owner
 * before calling its listener when one is set.
 */
package com.obdera.frame.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdera.frame.logger.Logger;

class ProgressHandler extends Handler {
    final FileDownloader owner;
    
        ProgressHandler(FileDownloader downloader, Looper looper) {
            super(looper);
            this.owner = downloader;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 16385: // 更新进度
                // Skipped while the activity is finishing, so no update reaches a closing screen.
                if (!owner.activity.isFinishing()) {
                    Logger.info("FileDownloader", String.valueOf(msg.obj));
                    owner.progressBar.setProgress((Integer) msg.obj);
                }
                break;
            case 16386: // 下载完成
                owner.dismiss();
                if (owner.successListener != null) {
                    owner.successListener.onSuccess();
                }

                break;
            case 262163: // 下载失败
                owner.dismiss();
                if (owner.failureListener != null) {
                    owner.failureListener.onFailure("下载失败,url=" + owner.url);
                }
                break;
            }
            super.handleMessage(msg);
        }
}
