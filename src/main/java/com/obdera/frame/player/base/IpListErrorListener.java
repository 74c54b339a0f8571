/*
 * When the IP list request fails, logs the error, stops playback (timer and loading dialog
 * included) and reports through errorCallback if one is set; no further address is tried.
 */
package com.obdera.frame.player.base;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.y;
import com.obdera.frame.logger.Logger;

class IpListErrorListener implements Response.ErrorListener {
    final BaseAVPlayer player;

    IpListErrorListener(BaseAVPlayer player) {
        super();
        this.player = player;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String message = y.a(error, player.activity);
        Logger.debug("BaseAVPlayUI", message + "获取IP列表失败");
        player.stopPlayback();
        if (player.errorCallback != null) {
            player.errorCallback.onPlayError();
        }
    }
}
