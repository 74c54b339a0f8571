/*
 * Adapter that forwards both connectivity callbacks, connected and disconnected, to the matching
 * abstract hooks of the BasePlayer it was built with.
 */
package com.obdera.frame.player;

import com.obdera.frame.player.listener.NetworkListener;

class PlayerNetworkListener implements NetworkListener {
    final BasePlayer player;

    PlayerNetworkListener(BasePlayer player) {
        this.player = player;
    }

    @Override
    public void onNetworkConnected() {
        this.player.onNetworkConnected();
    }

    @Override
    public void onNetworkDisconnected() {
        this.player.onNetworkDisconnected();
    }
}
