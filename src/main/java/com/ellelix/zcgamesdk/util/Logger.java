/*
 * Wraps android.util.Log: d writes only when the zcgameSDK tag is loggable at DEBUG, and e always
 * writes. Output uses the caller's tag, not TAG.
 */
package com.ellelix.zcgamesdk.util;

import android.util.Log;

/**
 * 日志：调试开关用 adb shell setprop log.tag.zcgameSDK DEBUG 打开
 */
public class Logger {
    private static final String TAG = "zcgameSDK";

    public static boolean debug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        if (debug()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
