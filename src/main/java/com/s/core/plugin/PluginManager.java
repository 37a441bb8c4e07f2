package com.s.core.plugin;

import android.app.Activity;

import com.s.plugin.platform.ZCPlatformPlugin;

/**
 * 插件管理器：创建并持有平台插件（当前渠道：ZC）
 */
public final class PluginManager {

    private static PluginManager sInstance = null;

    private static PlatformPlugin platformPlugin = null;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (sInstance == null) {
            sInstance = new PluginManager();
        }
        return sInstance;
    }

    public void initialize() {
        if (platformPlugin == null) {
            platformPlugin = new ZCPlatformPlugin();
        }
    }

    // 插件先持有Activity；插件的初始化在权限授予后进行
    public void init(Activity activity) {
        platformPlugin.activity = activity;
    }

    public static PlatformPlugin getPlugin() {
        return platformPlugin;
    }

    public void release() {
        if (platformPlugin != null) {
            platformPlugin.release();
        }
    }
}
