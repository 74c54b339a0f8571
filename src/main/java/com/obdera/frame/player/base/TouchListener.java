/*
 * Turns touches on the player view into gestures: a tap fires the player event callback, a mostly
 * horizontal drag that starts in the upper two-thirds of the screen seeks, and a mostly vertical
 * drag changes the volume. The gesture state lives on the player (touching, seeking,
 * adjustingVolume and the start point), and once a drag becomes a seek or a volume change it stays
 * that way until the finger lifts.
 */
package com.obdera.frame.player.base;

import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final BaseAVPlayer player;

    TouchListener(BaseAVPlayer player) {
        super();
        this.player = player;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int screenWidth = 0;
        int screenHeight = 0;
        // Screen size is read again on each event, so drag fractions follow the current
        // orientation.
        Display display = player.activity.getWindowManager()
                .getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                player.touching = true;
                player.touchStartX = event.getX();
                player.touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Movement under 5 pixels on both axes counts as a tap; when a player listener is
                // set it is called and seeking is cleared, so the lift is handled as a non-seek.
                if (Math.abs(player.touchStartX - event.getX()) < 5
                        && Math.abs(player.touchStartY - event.getY()) < 5) {
                    player.touching = false;
                    if (player.playerListener != null) {
                        player.playerListener.onPlayerEvent();
                        player.seeking = false;
                    }
                }
                // gestureListener has to be set before any lift, since onGestureEnd is called on
                // every ACTION_UP and onSeekEnd whenever a seek was under way.
                if (player.seeking) {
                    player.gestureListener.onSeekEnd();
                } else {
                    player.touching = false;
                }
                player.gestureListener.onGestureEnd();

                player.seeking = false;
                player.adjustingVolume = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float changeX = event.getX() - player.touchStartX;
                // Y is measured start minus current, so an upward drag is positive and raises the
                // volume.
                float changeY = player.touchStartY - event.getY();
                float absX = Math.abs(changeX);
                float absY = Math.abs(changeY);
                // Example: on a 1080-pixel-wide screen, a 270-pixel drag to the right reports
                // progress 0.25; when absX equals absY, nothing happens.
                if (absX > absY) {
                    // The start point decides the seek zone, so a drag that begins in the bottom
                    // third never seeks, and a volume gesture already in progress blocks seeking.
                    if (Math.abs(player.touchStartY) < (screenHeight * 2.0 / 3.0)
                            && !player.adjustingVolume && absX > 20) {
                        player.seeking = true;
                        player.gestureListener.onSeekProgress(changeX
                                / screenWidth);
                    }
                } else if (absX < absY) {// 音量区
                    // Example: on a 1920-pixel-high screen, a 480-pixel upward drag passes a rate
                    // of 0.25 to adjustVolume; an active seek blocks this path.
                    if (!player.seeking && absY > 20) {
                        player.adjustingVolume = true;
                        player.adjustVolume(changeY / screenHeight);
                    }
                }
                break;
        }
        // Every event is consumed so the view keeps receiving the MOVE and UP events that finish a
        // gesture.
        return true;
    }
}
