package com.obdera.frame.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * 负责下载进度的数据操作
 * 
 * 俗称：数据访问对象
 */
public class DownloadProgressDao {
    private DownloadDbHelper helper;

    public DownloadProgressDao(Context context) {
        helper = new DownloadDbHelper(context);
    }

    /**
     * 获取每条线程已经下载的文件长度
     * 
     * @param path
     * @return
     */
    public synchronized Map<Integer, Integer> loadProgress(String path) {
        // Each call opens and closes its own database connection; the calls are synchronized
        // because the download threads share this DAO and the helper's one database, which a
        // close on one thread would otherwise end under another. A duplicate threadid keeps the
        // row read last.
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select threadid, downlength from download_temp where downpath=?", new String[] { path });
        Map<Integer, Integer> data = new HashMap<Integer, Integer>();
        while (cursor.moveToNext()) {
            data.put(cursor.getInt(0), cursor.getInt(1));
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * 保存每条线程已经下载的文件长度
     * 
     * @param path
     * @param map
     */
    public synchronized void saveProgress(String path, Map<Integer, Integer> map) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // All rows are inserted in one transaction, so a failure part way leaves none.
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                db.execSQL(
                        "insert into download_temp(downpath, threadid, downlength) values(?,?,?)",
                        new Object[] { path, entry.getKey(), entry.getValue() });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * 实时更新每条线程已经下载的文件长度
     * 
     * @param path
     * @param threadId
     * @param pos
     */
    public synchronized void updateProgress(String path, int threadId, int pos) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Updates an existing row only; when no row matches, nothing is stored.
        db.execSQL("update download_temp set downlength=? where downpath=? and threadid=?",
                new Object[] { pos, path, threadId });
        db.close();
    }

    /**
     * 当文件下载完成后，删除对应的下载记录
     * 
     * @param path
     */
    public synchronized void deleteProgress(String path) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from download_temp where downpath=?", new Object[] { path });
        db.close();
    }
}
