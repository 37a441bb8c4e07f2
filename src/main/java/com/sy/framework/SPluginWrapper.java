package com.sy.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.plugin.PluginManager;
import com.s.core.plugin.PlatformPlugin;

/**
 * <br/>
 * <b>ClassName:</b> SPluginWrapper<br/>
 * <b>Description:</b> 把游戏Activity的生命周期转发给平台插件
 */
public final class SPluginWrapper {

    private static PlatformPlugin plugin() {
        return PluginManager.getPlugin();
    }

    public static void onDestroy() {
        plugin().onDestroy();
    }

    public static void onPause() {
        plugin().onPause();
    }

    public static void onRestart() {
        plugin().onRestart();
    }

    public static void onResume() {
        plugin().onResume();
    }

    public static void onStop() {
        plugin().onStop();
    }

    public static void onSaveInstanceState(Bundle outState) {
        plugin().onSaveInstanceState(outState);
    }

    public static void onNewIntent(Intent intent) {
        plugin().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        plugin().onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        plugin().onConfigurationChanged(newConfig);
    }

    public static void onStart() {
        plugin().onStart();
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        plugin().onWindowFocusChanged(hasFocus);
    }

    public static void onBackPressed() {
        plugin().onBackPressed();
    }
}
