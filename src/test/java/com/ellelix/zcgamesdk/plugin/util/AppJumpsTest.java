/*
 * Drives the SDK's paths that leave the app: the recharge and box buttons in the user center, the
 * game detail link, the JavaScript bridge registered as kepan on the VIP dialog's WebView, and the
 * AgentUtil and SchemeUtil helpers. Each case first logs in through UserCenterActivityTest's
 * static helpers. Where the box app matters, the case registers a PackageInfo for it with the
 * shadow PackageManager, so the code under test sees it as installed. Assertions read the data
 * string of the intent that confirm() or started() returns.
 */
package com.ellelix.zcgamesdk.plugin.util;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.*;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.ellelix.zcgamesdk.plugin.adapter.GameDetailClickListener;
import com.ellelix.zcgamesdk.plugin.model.GameBean;
import com.ellelix.zcgamesdk.plugin.module.center.UserCenterActivity;
import com.ellelix.zcgamesdk.util.*;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static com.ellelix.zcgamesdk.plugin.module.center.UserCenterActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jumps to the box app (com.kepan.app) and the kepan JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class AppJumpsTest {

    /**
     * Marks com.kepan.app as installed in this activity's package manager. Before this call the
     * code under test finds it missing.
     */
    private static void install(FragmentActivity a) {
        PackageInfo box = new PackageInfo();
        box.packageName = "com.kepan.app";
        shadowOf(a.getPackageManager()).installPackage(box);
    }

    @Test
    public void withoutTheBoxTheDownloadPageOpensWithTheUserElseTheBoxWithIsfromsdk() throws Exception {
        login();
        UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        View v = a.getWindow().getDecorView();
        // Without the box installed, recharge offers a download, and the confirmed intent ends
        // with the logged-in uid, 1001.
        click(v, "center_recharge");
        assertEquals("是否下载可盘盒子充值平台币", text(dialog(), "zc_dialog_desc"));
        assertTrue(confirm().getDataString().endsWith("&uid=1001"));
        // Once the box is installed, the go_box dialog switches to launching it. Its intent is the
        // kepansdk scheme with isfromsdk=1 added.
        install(a);
        click(v, "go_box");
        assertEquals("此操作需要启动可盘盒子", text(dialog(), "zc_dialog_desc"));
        assertEquals("kepansdk://?isfromsdk=1", confirm().getDataString());
        // A GameBean with id 7 yields the game detail scheme followed by 7&isfromsdk=1.
        GameBean game = new Gson().fromJson("{id:'7'}", GameBean.class);
        new GameDetailClickListener(new AtomicReference<>(game)).onClick(new View(a));
        assertEquals(MyConstant.INSTANCE.getGameDetailScheme() + "7&isfromsdk=1", confirm().getDataString());
    }

    @Test
    public void kepanBridgeFindsAndOpensAppsBrowserQQCopiesAndCloses() throws Exception {
        FragmentActivity a = login();
        DialogBuyVip.getInstance().showDialog(a);
        // The bridge is taken from the dialog's WebView under the name kepan, the same object the
        // page's scripts reach.
        WebView page = ShadowDialog.getLatestDialog().findViewById(Util.getIdByName("id", "zc_dialog_buy_vip_webview"));
        AndroidtoJs js = (AndroidtoJs) shadowOf(page).getJavascriptInterface("kepan");
        assertFalse(js.isAPPExistByPkgName("com.kepan.app"));
        install(a);
        // openAppByPkgName is expected to launch the package's MAIN/LAUNCHER activity. This
        // ResolveInfo supplies one named Main, which the started intent must then name.
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.kepan.app";
        main.activityInfo.name = "Main";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.kepan.app"), main);
        assertTrue(js.isAPPExistByPkgName("com.kepan.app"));
        js.openAppByPkgName("com.kepan.app");
        assertEquals("Main", started().getComponent().getClassName());
        js.startBrowser("https://box.example/");
        assertEquals("https://box.example/", started().getDataString());
        // With an empty key, openQQ builds a plain chat URI for uin 123. With key9, the URI
        // instead ends in the URL-encoded &k=key9.
        js.openQQ("123", "");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123", started().getDataString());
        js.openQQ("123", "key9");
        assertTrue(started().getDataString().endsWith("%26k%3Dkey9"));
        js.copy("hi");
        assertEquals("hi", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        // close finishes the activity that hosts the dialog.
        js.close();
        assertTrue(a.isFinishing());
        DialogBuyVip.getInstance().closeDialog(); // a dialog left showing breaks the next test's looper
    }

    @Test
    public void agentUtilAnswersTheUsersValueElseTheConfigs() throws Exception {
        login();
        UserInfo.getInstance().setUserinfo(new Gson().fromJson("{app_pkg_name_android:'u.box'}", UserInfo.class));
        assertEquals("u.box", AgentUtil.getApp_Pkg_Name());
        assertEquals("kepansdk://", AgentUtil.getApp_Scheme());
    }

    @Test
    public void formatUriFromSDKAddsIsfromsdkAfterTheRightSeparator() throws Exception {
        login();
        // Adds ?isfromsdk=1 when the URI has no query and &isfromsdk=1 when it already has one. A
        // null URI gives an empty string.
        assertEquals("a://b?isfromsdk=1", SchemeUtil.formatUriFromSDK("a://b"));
        assertEquals("a://b?id=1&isfromsdk=1", SchemeUtil.formatUriFromSDK("a://b?id=1"));
        assertEquals("", SchemeUtil.formatUriFromSDK(null));
    }
}
