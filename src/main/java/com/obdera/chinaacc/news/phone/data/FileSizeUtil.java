/*
 * Sums the sizes of all files under a directory and turns a byte count into a short text with two
 * decimals and a unit. getDirectorySize returns bytes, which is the unit formatSize takes.
 */
package com.obdera.chinaacc.news.phone.data;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 计算文件大小
 */
public class FileSizeUtil {
    /**
     * 取得目录的大小
     */
    public static long getDirectorySize(File dir) throws Exception {
        long dirSize = 0;
        // Recurses into each subdirectory and adds plain file lengths. dir must be listable,
        // because listFiles returns null for a non-directory or on an I/O error, and files.length
        // would then throw.
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                dirSize += getDirectorySize(files[i]);
            } else {
                dirSize += files[i].length();
            }
        }
        return dirSize;
    }


    /**
     * 单位换算
     */
    public static String formatSize(long size) {
        String formatSize = "";
        // Zero gives the fixed text "0.00KB", the one result with a two-letter unit; other sizes
        // end in B, K, M or G, and a negative size lands in the byte branch, such as -5 giving
        // "-5.00B".
        if (size == 0) {
            formatSize = "0.00KB";
        } else {
            // "#.00" prints two decimals with half-even rounding. Each branch divides only once
            // size reaches that unit, so the integer part is at least 1 and is never dropped: 1536
            // gives 1.5 and "1.50K".
            DecimalFormat df = new DecimalFormat("#.00");
            if (size < 1024) {
                // 字节
                formatSize = df.format((double) size) + "B";
            } else if (size < 1048576) {
                // 千字节
                formatSize = df.format((double) size / 1024) + "K";
            } else if (size < 1073741824) {
                // 兆字节
                formatSize = df.format((double) size / 1048576) + "M";
            } else {
                // 千兆字节
                formatSize = df.format((double) size / 1073741824) + "G";
            }
        }
        return formatSize;
    }

}
