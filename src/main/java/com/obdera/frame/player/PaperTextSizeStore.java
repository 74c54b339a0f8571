/*
 * Lazily created singleton that keeps the handout text size as an int under "paper_text_size" in
 * the preferences it inherits; reads return 2 when nothing has been stored, and writes are
 * committed synchronously.
 */
package com.obdera.frame.player;

import android.content.SharedPreferences;

import com.obdera.frame.data.AppPreferences;

/**
 * 讲义字号配置
 *
 */
public class PaperTextSizeStore extends AppPreferences {
    protected static PaperTextSizeStore instance;

    public static PaperTextSizeStore getInstance() {
        if (instance == null) {
            instance = new PaperTextSizeStore();
        }
        return instance;
    }

    public int getTextSize() {
        return preferences.getInt("paper_text_size", 2);
    }

    public void setTextSize(int textSize) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("paper_text_size", textSize);
        editor.commit();
    }

}
