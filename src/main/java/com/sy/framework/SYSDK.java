/*
 * Lazily creates one SYSDK whose constructor starts the plugin manager and creates the platform
 * and share singletons. init stores the activity and wrapped parameters in SdkConfig, hands
 * startup to the plugin manager, then requests the phone-state permission, passing this instance
 * and the activity to the listener.
 */
package com.sy.framework;

import android.Manifest;
import android.app.Activity;

import com.s.core.b.RealNameVerifier;
import com.s.core.b.SdkConfig;
import com.s.core.common.InitParams;
import com.s.core.plugin.PluginManager;
import com.s.xx.permissions.SPermission;
import com.sy.framework.platform.SYSDKPlatform;
import com.sy.framework.share.SYSDKShare;

import java.util.Map;

/**
 * <br/>
 * <b>ClassName:</b> SYSDK<br/>
 * <b>Description:</b> 核心类，单例类，主要作为插件管理、初始化的分发
 */
public final class SYSDK {

	/**
	 * Set on the first getInstance call and never cleared here.
	 */
	private static SYSDK sInstance = null;

    /**
     * 构造函数，初始化插件管理器以及平台、分享单例
     */
    private SYSDK() {
        PluginManager.getInstance().initialize();
        // Called only to create these singletons; the returned instances are discarded.
        SYSDKPlatform.getInstance();
        SYSDKShare.getInstance();
    }

    /**
     * 单例方法
     */
    public final static SYSDK getInstance() {
        if (sInstance == null) {
            sInstance = new SYSDK();
        }

        return sInstance;
    }

    /**
     * 初始化接口
     *
     * @param params   sdk接入参数
     */
    public final void init(Activity activity, Map<String, String> params) {

        // Null parameters fail before SdkConfig or the plugin manager is touched.
        if (params == null) {
            throw new RuntimeException("初始化参数为空");
        }

        // 设置activity
        SdkConfig.getInstance().setActivity(activity);
        // 初始化渠道参数
        SdkConfig.getInstance().setInitParams(new InitParams(params));
        // 将初始化工作交给插件管理器
        PluginManager.getInstance().init(activity);
        // 申请权限（设备信息用于接口的设备标识），授予后由插件初始化
        new SPermission(activity).checkPermission(new String[]{Manifest.permission.READ_PHONE_STATE},
                "请允许获取手机状态权限，用于识别设备、保障帐号安全", true, new SYSDKPermissionListener(this, activity));
    }

    /**
     * 释放资源
     */
    public final void release() {
        // sInstance is kept, so a later getInstance returns this same object.
        PluginManager.getInstance().release();
    }

    /**
     * 开启debug模式
     */
    public final void setDebug(boolean value) {
        SdkConfig.getInstance().setDebug(value);
    }

    /**
     * 获取版本
     *
     * @return Version
     */
    public final String getSDKVersion() {
        return RealNameVerifier.getSDKVersion();
    }
}
