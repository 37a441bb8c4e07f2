/*
 * Routes messages to Android's Log at four levels, all under the tag returned by
 * RealNameVerifier.getLogTag().
 */
package com.s.core.b;

import android.util.Log;

public final class Logger2 {

    public static void debug(String message) {
        // Debug output is dropped unless SdkConfig reports debug mode; the other levels always
        // log.
        if (SdkConfig.getInstance().isDebugMode())
            Log.d(RealNameVerifier.getLogTag(), message);
    }

    public static void info(String message) {
        Log.i(RealNameVerifier.getLogTag(), message);
    }

    public static void warn(String message) {
        Log.w(RealNameVerifier.getLogTag(), message);
    }

    public static void error(String message) {
        Log.e(RealNameVerifier.getLogTag(), message);
    }

}
