package com.obdera.frame.player.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final BaseAVPlayer baseaudioplayui;

    BackKeyListener(BaseAVPlayer baseaudioplayui) {
        super();
        this.baseaudioplayui = baseaudioplayui;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Finishes the activity on back; returning false still lets the dialog handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            baseaudioplayui.activity.finish();
        }
        return false;
    }
}
