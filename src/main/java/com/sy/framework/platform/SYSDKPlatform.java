package com.sy.framework.platform;

import android.os.Handler;
import android.os.Looper;

import com.s.core.b.Logger2;
import com.s.core.plugin.PluginManager;
import com.sy.framework.SYSDKListener;

import java.util.Map;

/**
 * <br/>
 * <b>ClassName:</b> SYSDKPlatform<br/>
 * <b>Description:</b> 平台功能（登录、切换帐号、支付、角色信息、退出），转发给平台插件
 */
public final class SYSDKPlatform {

    private static SYSDKPlatform sInstance = null;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SYSDKListener listener;

    private SYSDKPlatform() {
    }

    public static SYSDKPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new SYSDKPlatform();
        }
        return sInstance;
    }

    public void setListener(SYSDKListener listener) {
        this.listener = listener;
    }

    public void doLogin() {
        PluginManager.getPlugin().login();
    }

    public void doAccountSwitch() {
        PluginManager.getPlugin().accountSwitch();
    }

    public void doPay(Map<String, String> params) {
        PluginManager.getPlugin().pay(params);
    }

    public void setRoleInfo(Map<String, String> params) {
        PluginManager.getPlugin().setRoleInfo(params);
    }

    public void doExit() {
        PluginManager.getPlugin().exit();
    }

    /**
     * 插件回调，在主线程交给游戏的监听器
     */
    public void callBack(final int code, final Map<String, String> params) {
        Logger2.debug("callBack code=" + code);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCallBack(code, params);
                }
            }
        });
    }
}
