package com.obdera.frame.player.base;

import com.android.volley.Response;
import com.obdera.frame.logger.Logger;

class IpSuccessListener implements Response.Listener<String> {
    final BaseAVPlayer baseAVPlayUI;

    IpSuccessListener(BaseAVPlayer baseAVPlayUI) {
        super();
        this.baseAVPlayUI = baseAVPlayUI;
    }

    @Override
    public void onResponse(String response) {
        // Expected as "spare#current"; with fewer than two parts nothing is played.
        String[] segment = response.split("#");
        if (segment.length > 1) {
            baseAVPlayUI.ipAddress = segment[0]; // 存储备用ip
            String ip = segment[1]; // 用于本次连接的ip
            baseAVPlayUI.playUrl = PlayUrlUtil.buildPlayUrl(
                    baseAVPlayUI.sourceUrl, baseAVPlayUI.sessionId, ip,
                    baseAVPlayUI.timestamp);
            baseAVPlayUI.playStream(baseAVPlayUI.playUrl); // 播放
        }
        Logger.info("BaseAVPlayUI", "GetIPRequest-------   success----------");
    }
}
