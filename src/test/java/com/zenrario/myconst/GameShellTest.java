/*
 * Starts MainActivity under Robolectric against the local stub server and drives it as a player
 * would: granting the phone permission, touching the splash image, answering the channel's login
 * callbacks, calling the JavaScript bridge, pressing back, and pausing and resuming. Results are
 * read through shadows: the last URL loaded into the WebView, started activities, toasts, logs,
 * sensor listeners, and the orders and role reports the stub server recorded. Each test calls
 * start first, because start sets the shared fields the other helpers use.
 */
package com.zenrario.myconst;

import android.Manifest;
import android.content.DialogInterface;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.http.ZCApi;
import com.ellelix.zcgamesdk.http.ZCHttpEngine;
import com.ellelix.zcgamesdk.model.GameRoleInfo;
import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.plugin.floater.PluginFloater;
import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginActivity;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.google.gson.Gson;
import com.kepan.lcsg2.R;
import com.kepan.lcsg2.TestSupport;
import com.kepan.stub.StubServer;
import com.s.core.b.SdkConfig;
import com.sy.framework.SYSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The game shell: start, login hand-off, JS bridge, exit and lifecycle, from MainActivity as a player starts it. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private ShadowApplication app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private WebView web;
    private MyWebView bridge;

    // starts the app and waits until the channel's init (code 1) opens the login; asked = the player grants
    // the phone permission at the system's request, else it was granted before
    private void start(boolean asked) throws Exception {
        TestSupport.startServer();
        ZCProxy.registerFloaterImpl(null); // as in a new process (no other test's floater)
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Granting ahead means the start asks nothing, so the next started activity is already the
        // login.
        if (!asked) app.grantPermissions(PHONE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        web = main.findViewById(R.id.webview);
        // This is the object the activity registered for page script under the name "java_api", so
        // the tests call its methods directly as that script would.
        bridge = (MyWebView) shadowOf(web).getJavascriptInterface("java_api");
        if (asked) {
            // The permission request shows up as a started activity carrying the permission names.
            // Taking it off the queue here leaves the login as the next started activity.
            assertEquals(PHONE, app.getNextStartedActivity()
                    .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
            // 0 is PackageManager.PERMISSION_GRANTED.
            main.getFragmentManager().findFragmentByTag("XXPermissions")
                    .onRequestPermissionsResult(0x5e, new String[]{PHONE}, new int[]{0});
        }
        assertLoginOpened();
    }

    private void assertLoginOpened() throws Exception {
        // Waits until some activity is started; peek leaves it queued so the next line can take
        // and check it.
        TestSupport.await(() -> app.peekNextStartedActivity() != null);
        assertEquals(ZCLoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    private String url() {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void startAsksThePermissionThenInitsTheChannelWithTheGameParams() throws Exception {
        start(true);
        assertSame(main, SdkConfig.getInstance().getActivity());
        assertEquals("lcsgwzb", SdkConfig.getInstance().getInitParams().get("shortName"));
        assertSame(main, ZCProxy.activity);
        assertEquals(1, ZCProxy.screenOrientation);
    }

    @Test
    public void loginHandOffWaitsForJSReady() throws Exception {
        start(false);
        long now = SystemClock.uptimeMillis();
        // A touch down on the splash image must open the login again.
        main.findViewById(R.id.imageView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertLoginOpened();
        // A failed login reopens the login and tells the player with a toast.
        ZCProxy.zcsdkEventReceiver.onZCLoginFailed("取消");
        assertLoginOpened();
        assertEquals("登录失败，正在为您重新登陆", ShadowToast.getTextOfLatestToast());

        // The expected script below traces the escaping: JSON turns the token into tk'\"t3, then
        // quoting it for the single-quoted JS argument turns ' into \' and \ into \\, giving
        // tk\'\\"t3.
        UserInfo.setToken(ZCProxy.cfg, "tk'\"t3"); // quotes stay inside the script's JSON
        ZCProxy.zcsdkEventReceiver.onZCLoginSuccess(new Gson().fromJson("{id:'7301',authenticated:true}", SubAccount.class));
        // Waits 300 ms of wall clock and then checks the page is still the https one, so the login
        // script is not sent before the page reports JSReady.
        long until = System.currentTimeMillis() + 300;
        TestSupport.await(() -> System.currentTimeMillis() > until);
        assertTrue(url().startsWith("https://"));
        bridge.JSReady();
        TestSupport.await(() -> url().startsWith("javascript:"));
        assertEquals("javascript:HotGame_Android_Login('{\"userId\":\"7301\",\"token\":\"tk\\'\\\\\"t3\",\"platformId\":\"zc\"}')", url());
    }

    private static String role(String id, String level, String isNew) {
        return "{productId:p6,productName:n,productDesc:d,productPrice:6,productCount:1,productType:1,coinName:c,"
                + "coinRate:10,extendInfo:x,roleId:" + id + ",roleName:张飞,zoneId:3,zoneName:z,partyName:p,roleLevel:"
                + level + ",roleVipLevel:0,balance:0,isNewRole:" + isNew + ",fightValue:9}";
    }

    @Test
    public void jsBridgeReachesTheSdk() throws Exception {
        start(false);
        // Logs the seeded demo account in directly through the stub API, so the channel holds a
        // token the server accepts for the order.
        UserInfo demo = ZCHttpEngine.getRetrofit().create(ZCApi.class).login("demo", "demo123").execute().body();
        UserInfo.setToken(ZCProxy.cfg, demo.getToken());
        // Counts the orders first, so the index of the new order is this count.
        int orders = StubServer.orders().size();
        bridge.Pay(role("r-t3", "5", "0"));
        // The stub server leaves every order unpaid unless markPaid is called, so the payment flow
        // ends in the failure toast waited for here.
        TestSupport.await(() -> "⽀付失败".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> order = StubServer.orders().get(orders);
        assertEquals("6", order.get("price"));
        // The role JSON's product fields travel in the order's extend field.
        assertTrue(order.get("extend").contains("\"productId\":\"p6\""));
        assertEquals("张飞", GameRoleInfo.getInstance().getRole());

        bridge.RegisterLog(role("r-t3", "1", "1"));
        bridge.LoginLog(role("r-t3", "1", "0"));
        bridge.LevelUpLog(role("r-t3", "2", "0"));
        // Malformed JSON cannot carry roleId r-t3, so all four counted reports come from the three
        // well-formed calls.
        bridge.LevelUpLog("{oops");
        TestSupport.await(() -> events("r-t3").size() == 4);
        assertEquals("[create, levelup, login, login]", events("r-t3").toString());

        bridge.EnterGame();
        // Advances the main looper by a second so the splash image has been hidden before its
        // visibility is checked.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.imageView).getVisibility());
        bridge.Logout();
        // Logout must first send the logout script to the page, then reopen the login.
        TestSupport.await(() -> url().equals("javascript:HotGame_Android_Logout()"));
        assertLoginOpened();
        bridge.ForceLogout();
        assertTrue(main.isFinishing());
    }

    /**
     * Collects the event names the stub server recorded for one role. They are sorted because the
     * reports may reach the server in any order.
     */
    private static List<String> events(String roleId) {
        List<String> events = new ArrayList<>();
        for (Map<String, String> r : StubServer.roleReports()) {
            if (roleId.equals(r.get("roleId"))) events.add(r.get("event"));
        }
        Collections.sort(events);
        return events;
    }

    // back key, then a tap on the exit dialog's button
    private void exit(int button) {
        // true means the activity consumed the back key; idling then lets the exit dialog show
        // before it is fetched.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        shadowOf(main.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(main.getMainLooper()).idle();
    }

    @Test
    public void backKeyAsksToExitAndLinksLeaveOnlyForOtherHosts() throws Exception {
        start(false);
        exit(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        exit(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());

        // A link on this host is loaded inside the WebView itself, as the check of the last loaded
        // URL shows.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://cdn.game.example/b.html"));
        assertEquals("https://cdn.game.example/b.html", url());
        // With this set, starting an activity that nothing resolves throws, so the link to another
        // host ends in the logged "No activity for:" line instead of a start.
        app.checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/"));
        assertTrue(ShadowLog.getLogsForTag("hotgame_log").toString().contains("No activity for:https://other.example/"));
    }

    @Test
    public void lifecycleReachesTheFloaterAndReleaseRemovesIt() throws Exception {
        start(false);
        // start cleared the floater, so a real one is registered here and then shown by the login
        // success.
        ZCProxy.registerFloaterImpl(PluginFloater.newInstance());
        ZCProxy.loginSuccess();
        SensorManager sensors = (SensorManager) main.getSystemService(SensorManager.class);
        // The shown floater holds one sensor listener. Pausing removes it, resuming adds it back,
        // and release removes it for good.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        controller.pause();
        assertEquals(0, shadowOf(sensors).getListeners().size());
        controller.resume();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        SYSDK.getInstance().release();
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }
}
