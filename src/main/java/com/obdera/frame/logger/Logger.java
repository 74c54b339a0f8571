/*
 * Static logging facade: verbose, debug, info, warn and error take a tag and a message, and the
 * Format variants take a format string and arguments. Every method body is empty, so a call writes
 * nothing, and the arguments the caller has already built are discarded.
 */
package com.obdera.frame.logger;

import android.content.Context;

import com.obdera.frame.log.ILogger;

import java.util.HashMap;

/**
 * 记录应用日志
 *
 */

public class Logger {
    @SuppressWarnings("unused")
    public static Context context;
    private static HashMap<String, ILogger> loggers = new HashMap<String, ILogger>();

    public static void verboseFormat(String tagName, String line,
                                     Object... args) {

    }

    public static void verbose(String tagName, String msg) {
    }

    public static void debug(String tagName, String msg) {
    }

    public static void debugFormat(String tagName, String line,
                                   Object... args) {
    }

    public static void info(String tagName, String line) {
    }

    public static void infoFormat(String tagName, String line, Object... args) {
    }

    public static void warn(String tagName, String line) {
    }

    public static void error(String tagName, String line) {
    }

}
