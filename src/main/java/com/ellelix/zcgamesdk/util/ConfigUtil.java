/*
 * Typed get and put methods over the private preferences file zcgamesdk_config. One static
 * instance is kept per application context; SPUtil and the UserInfo token use it.
 */
package com.ellelix.zcgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装
 */
public class ConfigUtil {
    private static final String NAME = "zcgamesdk_config";
    private static ConfigUtil sIns;

    private final Context context;
    private final SharedPreferences sp;

    private ConfigUtil(Context context) {
        this.context = context;
        this.sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static ConfigUtil ins(Context c) {
        Context app = c.getApplicationContext();
        // Any activity context resolves to the same application context, so callers share one
        // instance; it is rebuilt only if that context changes.
        if (sIns == null || sIns.context != app) {
            sIns = new ConfigUtil(app);
        }
        return sIns;
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a get
        // right after sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
