/*
 * Adapter that forwards onPhoneStateChanged to the BasePlayer it was built with, calling that
 * player's abstract hook.
 */
package com.obdera.frame.player;

import com.obdera.frame.player.listener.PhoneCallListener;

class PlayerPhoneStateListener implements PhoneCallListener {
    final BasePlayer player;

    PlayerPhoneStateListener(BasePlayer player) {
        this.player = player;
    }

    @Override
    public void onPhoneStateChanged() {
        this.player.onPhoneStateChanged();
    }
}
