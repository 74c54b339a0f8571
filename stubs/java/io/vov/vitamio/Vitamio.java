/*
 * Stand-in for Vitamio (io.vov.vitamio), the maker's third-party media library, which cannot be had.
 * Its player here hands on to android.media.MediaPlayer, so the library counts as present.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio
{
  /** The stand-in needs no native library, so it is always present. */
  public static boolean hasLibPlayer(Context context)
  {
    return true;
  }
}
