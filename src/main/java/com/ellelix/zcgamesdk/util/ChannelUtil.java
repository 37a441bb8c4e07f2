/*
 * Gets the channel from AppInfo2 on the first call and caches it in a static field, storing null
 * as an empty string. After that the cache is never null, so AppInfo2 is not asked again.
 */
package com.ellelix.zcgamesdk.util;

import android.content.Context;

import com.s.core.d.AppInfo2;

/**
 * 渠道号：取自 APK 中 META-INF/channel-* 标记（同 AppInfo2）
 */
public class ChannelUtil {
    private static String channel;

    public static String getChannel(Context context) {
        if (channel == null) {
            String c = new AppInfo2(context).getChannel();
            channel = c == null ? "" : c;
        }
        return channel;
    }
}
