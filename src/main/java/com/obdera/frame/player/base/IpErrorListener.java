package com.obdera.frame.player.base;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.y;
import com.obdera.frame.logger.Logger;

class IpErrorListener implements Response.ErrorListener {
    final BaseAVPlayer baseaudioplayui;

    IpErrorListener(BaseAVPlayer baseaudioplayui) {
        super();
        this.baseaudioplayui = baseaudioplayui;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror) {
        // A failed lookup falls back to a URL with an empty msg and still attempts playback.
        String s = y.a(volleyerror, baseaudioplayui.activity);
        Logger.debug("BaseAVPlayUI", (new StringBuilder(String.valueOf(s)))
                .append("获取单个IP失败").toString());
        baseaudioplayui.playUrl = PlayUrlUtil.buildPlayUrl(
                baseaudioplayui.sourceUrl, baseaudioplayui.sessionId, "",
                baseaudioplayui.timestamp);
        baseaudioplayui.playStream(baseaudioplayui.playUrl);
        Logger.info("BaseAVPlayUI", "GetIPRequest-------   error----------");
    }
}
