package com.obdera.frame.player.base;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.y;
import com.obdera.frame.logger.Logger;

class IpListErrorListener implements Response.ErrorListener {
    final BaseAVPlayer baseaudioplayui;

    IpListErrorListener(BaseAVPlayer baseaudioplayui) {
        super();
        this.baseaudioplayui = baseaudioplayui;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String s = y.a(error, baseaudioplayui.activity);
        Logger.debug("BaseAVPlayUI", (new StringBuilder(String.valueOf(s)))
                .append("获取IP列表失败").toString());
        // A failed list request ends playback; no further addresses are tried.
        baseaudioplayui.stopPlayback();
        if (baseaudioplayui.errorCallback != null) {
            baseaudioplayui.errorCallback.onPlayError();
        }
    }
}
