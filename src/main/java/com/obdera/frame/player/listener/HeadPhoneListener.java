package com.obdera.frame.player.listener;

/**
 * Told when playback may resume: headphones plugged in, or a call ended.
 */
public interface HeadPhoneListener
{
  /**
   * Called without details; HeadPhonePlugReceiver fires it on state 1.
   */
  void onHeadPhoneChanged();
}
