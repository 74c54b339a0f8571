package com.obdera.frame.player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.lib.util.NetworkUtils;

/**
 * Connectivity receiver: tells the network listener whether a network is available after each
 * change. The sticky broadcast sent on registration is ignored, since the player is still idle or
 * preparing then.
 */
public class ConnectNetReceiver extends BroadcastReceiver
{
  private NetworkListener networkListener;

  public void setNetworkListener(NetworkListener listener)
  {
    networkListener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Any other action is dropped, as is every event while no listener is set.
    if (isInitialStickyBroadcast() || networkListener == null
        || !"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()))
    {
      return;
    }
    // Repeated changes with the same result call the same method again; no state is kept between
    // events.
    if (NetworkUtils.isNetworkAvailable(context))
    {
      networkListener.onNetworkConnected();
    }
    else
    {
      networkListener.onNetworkDisconnected();
    }
  }
}
