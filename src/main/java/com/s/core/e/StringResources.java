/*
 * Looks up an app string by its resource name at call time, in the package of the Activity held by
 * SdkConfig, which must be set first.
 */
package com.s.core.e;

import android.content.Context;

import com.s.core.b.SdkConfig;

/**
 * 按名字读取应用strings.xml中的文字（empty_real_name、loading、hint、got_it …）
 */
public final class StringResources {

    private static StringResources sInstance = null;

    public static StringResources getInstance() {
        if (sInstance == null) {
            sInstance = new StringResources();
        }
        return sInstance;
    }

    public String getString(String key) {
        Context context = SdkConfig.getInstance().getActivity();
        // An unknown name gives identifier 0, which getString rejects with
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
    }
}
