/*
 * Process-wide holder for the current Activity, the init parameters and the debug flag. It is
 * created on the first getInstance and shared afterwards. Each getter returns null or false until
 * its setter has run; StringResources reads the activity and the platform plugin reads the init
 * params through it.
 */
package com.s.core.b;

import android.app.Activity;

import com.s.core.common.InitParams;

/**
 * SDK运行配置：当前Activity、初始化参数、debug开关
 */
public final class SdkConfig {

    private static SdkConfig sInstance = null;

    private Activity activity;

    private InitParams initParams;

    private boolean debug;

    public static SdkConfig getInstance() {
        if (sInstance == null) {
            sInstance = new SdkConfig();
        }
        return sInstance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public InitParams getInitParams() {
        return initParams;
    }

    public void setInitParams(InitParams initParams) {
        this.initParams = initParams;
    }

    public boolean isDebugMode() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
