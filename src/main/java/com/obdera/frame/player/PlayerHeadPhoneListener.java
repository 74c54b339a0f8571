/*
 * Adapter that forwards onHeadPhoneChanged to the BasePlayer it was built with, calling that
 * player's abstract hook.
 */
package com.obdera.frame.player;

import com.obdera.frame.player.listener.HeadPhoneListener;

class PlayerHeadPhoneListener implements HeadPhoneListener {
    final BasePlayer player;

    PlayerHeadPhoneListener(BasePlayer player) {
        this.player = player;
    }

    @Override
    public void onHeadPhoneChanged() {
        this.player.onHeadPhoneChanged();
    }
}
