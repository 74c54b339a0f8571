/*
 * Stand-in for Vitamio's io.vov.vitamio.MediaPlayer (the third-party media library cannot be had):
 * every call hands on to an android.media.MediaPlayer, and its callbacks come back with this wrapper.
 * Error and info codes pass through unchanged.
 */
package io.vov.vitamio;

import android.content.Context;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayer
{
  public static final int MEDIA_INFO_BUFFERING_START = 701;
  public static final int MEDIA_INFO_BUFFERING_END = 702;

  private final android.media.MediaPlayer player = new android.media.MediaPlayer();

  public MediaPlayer(Context context)
  {
  }

  public void setDataSource(String path) throws IOException
  {
    player.setDataSource(path);
  }

  public void prepare() throws IOException
  {
    player.prepare();
  }

  public void prepareAsync()
  {
    player.prepareAsync();
  }

  public void setDisplay(SurfaceHolder holder)
  {
    player.setDisplay(holder);
  }

  public void start()
  {
    player.start();
  }

  public void pause()
  {
    player.pause();
  }

  public void stop()
  {
    player.stop();
  }

  public void reset()
  {
    player.reset();
  }

  public void release()
  {
    player.release();
  }

  public void seekTo(long msec)
  {
    player.seekTo((int) msec);
  }

  /** No-op: the platform player buffers on its own. */
  public void setBufferSize(long bufSize)
  {
  }

  /** No-op: the platform player picks the video chroma. */
  public void setVideoChroma(int chroma)
  {
  }

  /** 1.0 is the platform's normal speed; other speeds need API 23. */
  public void setPlaybackSpeed(float speed)
  {
    if (speed != 1.0f && Build.VERSION.SDK_INT >= 23)
    {
      PlaybackParams params = player.getPlaybackParams();
      player.setPlaybackParams(params.setSpeed(speed));
    }
  }

  public long getCurrentPosition()
  {
    return player.getCurrentPosition();
  }

  public long getDuration()
  {
    return player.getDuration();
  }

  public int getVideoWidth()
  {
    return player.getVideoWidth();
  }

  public int getVideoHeight()
  {
    return player.getVideoHeight();
  }

  /** Width / height of the video, 0 while the height is unknown. */
  public float getVideoAspectRatio()
  {
    int height = player.getVideoHeight();
    return height == 0 ? 0f : (float) player.getVideoWidth() / height;
  }

  public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener)
  {
    player.setOnBufferingUpdateListener(listener == null ? null
        : (mp, percent) -> listener.onBufferingUpdate(this, percent));
  }

  public void setOnCompletionListener(final OnCompletionListener listener)
  {
    player.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
  }

  public void setOnErrorListener(final OnErrorListener listener)
  {
    player.setOnErrorListener(listener == null ? null
        : (mp, what, extra) -> listener.onError(this, what, extra));
  }

  public void setOnInfoListener(final OnInfoListener listener)
  {
    player.setOnInfoListener(listener == null ? null
        : (mp, what, extra) -> listener.onInfo(this, what, extra));
  }

  public void setOnPreparedListener(final OnPreparedListener listener)
  {
    player.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
  }

  public void setOnSeekCompleteListener(final OnSeekCompleteListener listener)
  {
    player.setOnSeekCompleteListener(listener == null ? null : mp -> listener.onSeekComplete(this));
  }

  public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener)
  {
    player.setOnVideoSizeChangedListener(listener == null ? null
        : (mp, width, height) -> listener.onVideoSizeChanged(this, width, height));
  }

  public interface OnBufferingUpdateListener
  {
    void onBufferingUpdate(MediaPlayer mp, int percent);
  }

  public interface OnCompletionListener
  {
    void onCompletion(MediaPlayer mp);
  }

  public interface OnErrorListener
  {
    boolean onError(MediaPlayer mp, int what, int extra);
  }

  public interface OnInfoListener
  {
    boolean onInfo(MediaPlayer mp, int what, int extra);
  }

  public interface OnPreparedListener
  {
    void onPrepared(MediaPlayer mp);
  }

  public interface OnSeekCompleteListener
  {
    void onSeekComplete(MediaPlayer mp);
  }

  public interface OnVideoSizeChangedListener
  {
    void onVideoSizeChanged(MediaPlayer mp, int width, int height);
  }
}
