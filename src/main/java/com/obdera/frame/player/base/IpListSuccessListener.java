/*
 * Passes the IP list response unchanged to tryNextIp, which picks the next '#'-separated address
 * to play or reports failure.
 */
package com.obdera.frame.player.base;

import com.android.volley.Response;

/**
 * 获取IP列表的请求回调方法
 */
class IpListSuccessListener implements Response.Listener<String> {
    final BaseAVPlayer player;

    IpListSuccessListener(BaseAVPlayer player) {
        super();
        this.player = player;
    }

    @Override
    public void onResponse(String result) {
        player.tryNextIp(result);
    }
}
