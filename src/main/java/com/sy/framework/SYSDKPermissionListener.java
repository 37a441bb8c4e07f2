/*
 * A permission callback that starts plugin initialization with the stored activity once all
 * requested permissions are granted; it overrides only onRequestSuccess.
 */
package com.sy.framework;

import android.app.Activity;

import com.s.core.plugin.PluginManager;
import com.s.xx.permissions.PermissionListener;

class SYSDKPermissionListener implements PermissionListener {

    final SYSDK sysdk;
    final Activity activity;

    SYSDKPermissionListener(SYSDK sysdk, Activity activity) {
        this.sysdk = sysdk;
        this.activity = activity;
    }

    @Override
    public void onRequestSuccess() {
        // 将初始化工作交给平台管理器
        PluginManager.getPlugin().init(activity);
    }
}
