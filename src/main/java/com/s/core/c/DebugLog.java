package com.s.core.c;

import com.s.core.b.Logger2;

/**
 * 调试日志，与Logger2.debug相同：仅在setDebug(true)时输出
 */
public final class DebugLog {

    public static void d(String message) {
        Logger2.debug(message);
    }

    public static void debug(String message) {
        Logger2.debug(message);
    }
}
