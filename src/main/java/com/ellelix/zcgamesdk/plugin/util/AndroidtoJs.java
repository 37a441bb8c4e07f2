/*
 * Exposes device actions to JavaScript through WebView @JavascriptInterface methods: checking for
 * and launching installed apps by package name, opening URLs and QQ chats, copying text and
 * closing the hosting activity. Each method works through the Context passed to the constructor.
 * Four of the six methods catch and print failures instead of throwing back to the page.
 */
package com.ellelix.zcgamesdk.plugin.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ellelix.zcgamesdk.util.Util;

/**
 * 交互
 */
public class AndroidtoJs {
    static final String TAG = "AndroidtoJs";
    public static final String JS_NAME = "kepan";//js调用的时候 window.kepan

    private Context context;


    public AndroidtoJs() {
    }

    public AndroidtoJs(Context c) {
        this.context = c;
    }

    /**
     * 是否存在此APP
     */
    @JavascriptInterface
    public boolean isAPPExistByPkgName(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {

            PackageManager pm = context.getPackageManager();
            try {
                // getPackageInfo throws NameNotFoundException for an unknown package, so reaching
                // the return means the package is known to the system.
                pm.getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Null or empty names and unknown packages both give false.
        return false;
    }

    /**
     * 打开APP
     */
    @JavascriptInterface
    public void openAppByPkgName(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                // getLaunchIntentForPackage returns null when the package has no launch entry, and
                // any exception from starting it is caught and printed.
                Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                context.startActivity(LaunchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开浏览器
     */
    @JavascriptInterface
    public void startBrowser(String url) {

        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK is needed because the Context need not be an Activity, and starting an
                // activity from a non-Activity Context without it fails.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //打开QQ
    @JavascriptInterface
    public void openQQ(String qqNumber, String key) {
        try {
            // A non-empty key takes precedence and joins a group through Util.joinQQGroup,
            // ignoring qqNumber; otherwise qqNumber is appended to the chat URI unchanged.
            if (TextUtils.isEmpty(key)) {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                Util.joinQQGroup(context, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void copy(String str) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // setText replaces the current clip with the given text.
        cmb.setText(str);
    }

    @JavascriptInterface
    public void close() {
        // Finishes the activity returned for this Context by
        // Utiltools.INSTANCE.getFragmentActivity, which closes the page along with it.
        Utiltools.INSTANCE.getFragmentActivity(context).finish();
    }
}
