package com.obdera.frame.player.listener;

/**
 * Told when playback should pause: headphones pulled out, or a call ringing or taken.
 */
public interface PhoneCallListener
{
  /**
   * HeadPhonePlugReceiver also fires this when headphones are pulled out.
   */
  void onPhoneStateChanged();
}
