package com.obdera.frame.player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Headset plug receiver: state 1 (plugged in) resumes playback through the headphone listener,
 * state 0 (pulled out) pauses it through the phone call listener. The sticky broadcast sent on
 * registration is ignored.
 */
public class HeadPhonePlugReceiver extends BroadcastReceiver
{
  private HeadPhoneListener headPhoneListener;
  private PhoneCallListener phoneCallListener;

  public void setHeadPhoneListener(HeadPhoneListener listener)
  {
    headPhoneListener = listener;
  }

  public void setPhoneCallListener(PhoneCallListener listener)
  {
    phoneCallListener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (isInitialStickyBroadcast() || !"android.intent.action.HEADSET_PLUG".equals(intent.getAction()))
    {
      return;
    }
    // -1 when the extra is missing; any state other than 0 or 1 is ignored.
    int state = intent.getIntExtra("state", -1);
    if (state == 1)
    {
      // A missing listener drops the event silently.
      if (headPhoneListener != null)
      {
        headPhoneListener.onHeadPhoneChanged();
      }
    }
    else if (state == 0)
    {
      // Unplugging goes through the call listener, since both events pause playback.
      if (phoneCallListener != null)
      {
        phoneCallListener.onPhoneStateChanged();
      }
    }
  }
}
