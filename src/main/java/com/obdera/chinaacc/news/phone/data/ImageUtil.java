/*
 * Downloads an image over HTTP and wraps the stream in a BitmapDrawable, returning null on any
 * exception. The call blocks on the network, and Android rejects network access on the main
 * thread, so callers run it on a background thread.
 */
package com.obdera.chinaacc.news.phone.data;

import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类说明：图片工具类
 */
public class ImageUtil {
    /**
     * 通过网络获取bitmap
     */
    public static BitmapDrawable loadBitmap(URL url) {
        HttpURLConnection conn = null;
        try {
            BitmapDrawable bmp = null;
            conn = (HttpURLConnection) url.openConnection();
            // try-with-resources closes the stream before the finally block disconnects the
            // connection.
            try (InputStream stream = conn.getInputStream()) {
                bmp = new BitmapDrawable(stream);
            }
            return bmp;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
