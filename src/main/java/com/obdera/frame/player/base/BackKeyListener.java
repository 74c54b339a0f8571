/*
 * Key listener for the loading dialog: a back key press finishes the player's activity, and
 * returning false leaves the event to the dialog's own handling.
 */
package com.obdera.frame.player.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final BaseAVPlayer player;

    BackKeyListener(BaseAVPlayer player) {
        super();
        this.player = player;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            player.activity.finish();
        }
        return false;
    }
}
