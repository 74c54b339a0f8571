/*
 * When the single-IP request fails, logs the error and still starts playback: the play URL is
 * built with an empty ip value and handed straight to playStream, and no backup address is stored.
 */
package com.obdera.frame.player.base;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.y;
import com.obdera.frame.logger.Logger;

class IpErrorListener implements Response.ErrorListener {
    final BaseAVPlayer player;

    IpErrorListener(BaseAVPlayer player) {
        super();
        this.player = player;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String message = y.a(error, player.activity);
        Logger.debug("BaseAVPlayUI", message + "获取单个IP失败");
        player.playUrl = PlayUrlUtil.buildPlayUrl(
                player.sourceUrl, player.sessionId, "",
                player.timestamp);
        player.playStream(player.playUrl);
        Logger.info("BaseAVPlayUI", "GetIPRequest-------   error----------");
    }
}
