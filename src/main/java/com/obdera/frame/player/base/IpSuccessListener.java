/*
 * Handles a successful single-IP response of '#'-separated addresses: the first is kept as a
 * backup for playFromIpList and the second goes into the play URL that starts playback.
 */
package com.obdera.frame.player.base;

import com.android.volley.Response;
import com.obdera.frame.logger.Logger;

class IpSuccessListener implements Response.Listener<String> {
    final BaseAVPlayer player;

    IpSuccessListener(BaseAVPlayer player) {
        super();
        this.player = player;
    }

    @Override
    public void onResponse(String response) {
        String[] segment = response.split("#");
        // With fewer than two segments, as with a response that has no '#', nothing is stored or
        // played and only the log line runs.
        if (segment.length > 1) {
            player.ipAddress = segment[0]; // 存储备用ip
            String ip = segment[1]; // 用于本次连接的ip
            player.playUrl = PlayUrlUtil.buildPlayUrl(
                    player.sourceUrl, player.sessionId, ip,
                    player.timestamp);
            player.playStream(player.playUrl); // 播放
        }
        Logger.info("BaseAVPlayUI", "GetIPRequest-------   success----------");
    }
}
