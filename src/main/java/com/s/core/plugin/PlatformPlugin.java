package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * 平台插件：渠道SDK的适配器继承它；生命周期方法默认不处理，渠道需要的自行覆盖
 */
public abstract class PlatformPlugin {

    protected Activity activity;

    public abstract void init(Activity activity);

    public abstract void login();

    public abstract void accountSwitch();

    public abstract void pay(Map<String, String> params);

    public abstract void setRoleInfo(Map<String, String> params);

    public abstract void exit();

    public abstract void release();

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onStart() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onBackPressed() {
    }
}
