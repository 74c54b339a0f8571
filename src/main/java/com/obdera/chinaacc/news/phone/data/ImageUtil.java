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
        try {
            BitmapDrawable bmp = null;
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream stream = conn.getInputStream();
            bmp = new BitmapDrawable(stream);
            conn.disconnect();
            return bmp;
        } catch (Exception e) {
            return null;
        }
    }

}
