/*
 * Callback with a single no-argument method, onPlayerEvent, that carries no event data.
 */
package com.obdera.frame.player;

public interface PlayerEventCallback {
    void onPlayerEvent();
}
