/*
 * Returns the host app's version name and code via AppInfo2, turning a null version name into an
 * empty string so callers need no null check.
 */
package com.ellelix.zcgamesdk.plugin.util;

import android.content.Context;

import com.s.core.d.AppInfo2;

/**
 * 游戏（宿主应用）版本信息
 */
public class AppInfo {

    public static String getAppVersionName(Context context) {
        String name = new AppInfo2(context).getVersionName();
        return name == null ? "" : name;
    }

    public static int getAppVersionCode(Context context) {
        return new AppInfo2(context).getVersionCode();
    }
}
