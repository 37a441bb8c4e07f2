/*
 * Static entry point of the SDK: the host activity, receiver, game id and key, and floater sit in
 * static fields that every method shares. init reads zc_game_id and zc_game_key from the
 * sdk_config.properties asset and gives the application context to the HTTP layer and the plugin
 * API. It then requests the remote config and reports the outcome to the receiver on the main
 * thread. Methods that take a FragmentActivity use the activity stored by init when passed null.
 * Logout clears the token and the user singletons, removes the floater, notifies the receiver and
 * reopens login.
 */
package com.ellelix.zcgamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.ellelix.zcgamesdk.floater.ZCFloater;
import com.ellelix.zcgamesdk.http.ZCApi;
import com.ellelix.zcgamesdk.http.ZCHttpEngine;
import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginActivity;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.Logger;
import com.ellelix.zcgamesdk.util.UserInfo;

import java.io.InputStream;
import java.util.Properties;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ZC SDK 入口
 */
public class ZCProxy {
    private static final String TAG = "ZCProxy";

    public static Activity activity;
    public static ConfigUtil cfg;
    public static String mGameId, mGameKey;
    public static int screenOrientation;
    public static ZCSDKEventReceiver zcsdkEventReceiver;

    private static ZCFloater mFloater;
    /**
     * Bound to the main looper, so every receiver callback from the config request runs on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Activity act, final ZCSDKEventReceiver receiver) {
        activity = act;
        cfg = ConfigUtil.ins(act);
        zcsdkEventReceiver = receiver;
        // 读取 assets/sdk_config.properties 中的游戏id和key
        Properties p = new Properties();
        // try-with-resources closes the stream; a missing or unreadable asset is only logged, and
        // both ids then take their empty defaults.
        try (InputStream in = act.getAssets().open("sdk_config.properties")) {
            p.load(in);
        } catch (Exception e) {
            Logger.e(TAG, "read sdk_config.properties failed: " + e);
        }
        mGameId = p.getProperty("zc_game_id", "");
        mGameKey = p.getProperty("zc_game_key", "");
        Context app = act.getApplicationContext();
        ZCHttpEngine.setContext(app);
        PluginApi.context = app;

        ZCHttpEngine.getRetrofit().create(ZCApi.class).config().enqueue(new Callback<ConfigBean>() {
            @Override
            public void onResponse(Call<ConfigBean> call, final Response<ConfigBean> response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Needs both a 2xx status and a non-null body; a 200 reply with no body is
                        // reported as "HTTP 200".
                        if (response.isSuccessful() && response.body() != null) {
                            ConfigBean.setInstance(response.body());
                            receiver.onZCInitSuccess();
                        } else {
                            receiver.onZCInitFailed("HTTP " + response.code());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<ConfigBean> call, final Throwable t) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // t.getMessage() can be null, and it then reaches onZCInitFailed
                        // unchanged.
                        receiver.onZCInitFailed(t.getMessage());
                    }
                });
            }
        });
    }

    public static void startLogin(FragmentActivity a) {
        Activity from = a != null ? a : activity;
        from.startActivity(new Intent(from, ZCLoginActivity.class));
    }

    // 注销：清除token与用户信息，移除浮标，通知游戏后重新登录
    public static void clearLoginInfo(FragmentActivity a) {
        UserInfo.setToken(ConfigUtil.ins(a != null ? a : activity), "");
        UserInfo.getInstance().setUserinfo(new UserInfo());
        // SubAccount's reset copies null fields into the existing singleton, so code holding that
        // instance sees the cleared account.
        SubAccount.getInstance().setSubAccount(new SubAccount());
        if (mFloater != null) {
            mFloater.removed();
        }
        if (zcsdkEventReceiver != null) {
            zcsdkEventReceiver.onZCLogout();
        }
        startLogin(a);
    }

    public static void registerFloaterImpl(ZCFloater floater) {
        mFloater = floater;
    }

    // 登录成功后显示浮标
    public static void loginSuccess() {
        if (mFloater != null && activity != null) {
            mFloater.show(activity);
        }
    }

    public static void onPause() {
        if (mFloater != null) mFloater.onPause();
    }

    public static void onResume() {
        if (mFloater != null) mFloater.onResume();
    }

    public static void onDestroy() {
        if (mFloater != null) mFloater.removed();
    }

    public static void kill() {
        if (activity != null) {
            activity.finish();
        }
        // killProcess ends the process at once, so finish() is requested but later lifecycle
        // callbacks may not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
