/*
 * Formats an epoch-millisecond string, or the current time, with a SimpleDateFormat pattern in the
 * default locale and time zone.
 */
package com.ellelix.zcgamesdk.plugin.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateCompat {

    // 毫秒时间串按格式输出；空串返回空串
    public static String getDateString(String millis, String pattern) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        // A non-numeric string makes Long.parseLong throw NumberFormatException; "0" with
        // "yyyy-MM-dd" gives the epoch date as seen in the device time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(millis)));
    }

    public static String getCurrentDateString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
