package com.obdera.frame.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.obdera.frame.download.AbstractFileDownloader;
import com.obdera.frame.logger.Logger;

import java.io.File;

/**
 * Downloads one file with a progress dialog; {@link #start()} shows the dialog and downloads on a
 * worker thread. Progress, completion and failure are posted to a {@link ProgressHandler} on the
 * main thread.
 */
public class FileDownloader extends AbstractFileDownloader
{
  /** Told when the file is complete. */
  public interface SuccessListener
  {
    void onSuccess();
  }

  /** Told with a message when the download fails. */
  public interface FailureListener
  {
    void onFailure(String msg);
  }

  Activity activity;
  ProgressBar progressBar;
  SuccessListener successListener;
  FailureListener failureListener;
  private AlertDialog progressDialog;
  private final Handler handler;

  /**
   * Builds the progress dialog; call on the main thread.
   */
  public FileDownloader(Activity activity, String url, File saveDir, String fileName)
  {
    this.activity = activity;
    this.context = activity.getApplicationContext();
    this.url = url;
    this.originalUrl = url;
    this.saveDir = saveDir;
    this.fileName = fileName;
    this.threadCount = 1;
    // Messages go to the main looper, so the dialog and listeners are handled on the main thread
    // while the download runs on a worker.
    this.handler = new ProgressHandler(this, Looper.getMainLooper());
    progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
    progressBar.setMax(100);
    progressDialog = new AlertDialog.Builder(activity).setTitle("正在下载").setView(progressBar)
        .create();
    progressDialog.setCancelable(false);
  }

  public void setSuccessListener(SuccessListener successListener)
  {
    this.successListener = successListener;
  }

  public void setFailureListener(FailureListener failureListener)
  {
    this.failureListener = failureListener;
  }

  /**
   * Shows the progress dialog and downloads on a worker thread.
   */
  public void start()
  {
    // A finishing activity gets no dialog, but the download still runs.
    if (!activity.isFinishing())
    {
      progressDialog.show();
    }
    new Thread()
    {
      @Override
      public void run()
      {
        try
        {
          prepare();
          // Fewer bytes than totalSize count as failure and send the same message as an exception.
          if (startDownload() < totalSize)
          {
            handler.sendEmptyMessage(262163);
          }
        } catch (Exception e)
        {
          Logger.debug("FileDownloader", e.toString());
          handler.sendEmptyMessage(262163);
        }
      }
    }.start();
  }

  /**
   * Closes the progress dialog.
   */
  void dismiss()
  {
    if (progressDialog.isShowing())
    {
      progressDialog.dismiss();
    }
  }

  @Override
  public void onPrepared()
  {
    handler.obtainMessage(16385, progressPercent).sendToTarget();
  }

  @Override
  public void onProgress() throws Exception
  {
    // The last chunk sends the completion message and stops the transfer; earlier chunks report
    // progressPercent.
    if (downloadedBytes >= getTotalSize())
    {
      handler.sendEmptyMessage(16386);
      running = false;
      setPaused(true);
    } else
    {
      handler.obtainMessage(16385, progressPercent).sendToTarget();
    }
  }
}
