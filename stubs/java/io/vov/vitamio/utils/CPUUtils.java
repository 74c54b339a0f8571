/*
 * Stand-in for Vitamio's io.vov.vitamio.utils.CPUUtils (the third-party media library cannot be had).
 * The stand-in player runs on any CPU and leaves surface and chroma formats to the platform.
 */
package io.vov.vitamio.utils;

import android.view.SurfaceHolder;

import io.vov.vitamio.MediaPlayer;

public class CPUUtils
{
  /** The stand-in player (android.media.MediaPlayer) runs on every CPU. */
  public static boolean isVitamioSupport()
  {
    return true;
  }

  /** No-op: the platform player picks the surface format. */
  public static void setPixelFormat(SurfaceHolder holder)
  {
  }

  /** No-op: the platform player picks the video chroma. */
  public static void setVideoChroma(MediaPlayer mediaPlayer)
  {
  }
}
