// Stand-in for NoHttp's com.yanzhenjie.nohttp.Logger (the NoHttp library is not served).
package com.yanzhenjie.nohttp;

import android.util.Log;

/**
 * NoHttp的日志开关和标签
 */
public class Logger {

    private static boolean sDebug;
    private static String sTag = "NoHttp";

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    /**
     * debug模式时打印日志
     */
    public static void d(String msg) {
        if (sDebug) {
            Log.d(sTag, msg);
        }
    }
}
