package com.obdera.frame.player.listener;

/**
 * Told when the network comes back or goes away.
 */
public interface NetworkListener
{
  /**
   * ConnectNetReceiver calls exactly one of these per change it handles.
   */
  void onNetworkConnected();

  void onNetworkDisconnected();
}
