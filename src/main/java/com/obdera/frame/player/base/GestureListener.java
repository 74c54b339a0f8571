/*
 * Callbacks TouchListener sends while a horizontal drag seeks and when a touch ends.
 */
package com.obdera.frame.player.base;

public interface GestureListener {
    void onSeekProgress(float progress);

    void onSeekEnd();

    void onGestureEnd();
}
