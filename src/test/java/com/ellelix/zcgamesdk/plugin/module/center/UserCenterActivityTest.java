/*
 * Opens UserCenterActivity for the demo player after an SDK init and an API login, and checks the
 * user, service and gift tabs. Static helpers find views by resource name through Util.getIdByName
 * and click them, then idle the main looper. Others read the latest dialog and take the next
 * started intent from the application. GiftAdapterTest reuses text from here.
 */
package com.ellelix.zcgamesdk.plugin.module.center;

import android.content.ClipboardManager;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellelix.zcgamesdk.*;
import com.ellelix.zcgamesdk.http.*;
import com.ellelix.zcgamesdk.model.*;
import com.ellelix.zcgamesdk.plugin.module.login.*;
import com.ellelix.zcgamesdk.plugin.util.MyConstant;
import com.ellelix.zcgamesdk.util.*;
import com.google.gson.Gson;
import com.kepan.lcsg2.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The user center the floating ball opens, for demo on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    /** ZCProxy.init on the stand-in server, then demo's login through the API. */
    public static FragmentActivity login() throws Exception {
        // The local server is started before init, and init success is awaited before logging in.
        TestSupport.startServer();
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the anonymous receiver set the flag.
        boolean[] ok = {false};
        ZCProxy.init(game, new ZCSDKEventReceiver() {
            public void onZCInitSuccess() { ok[0] = true; }
            public void onZCInitFailed(String m) { }
            public void onZCLoginSuccess(SubAccount a) { }
            public void onZCLoginFailed(String m) { }
            public void onZCLogout() { }
        });
        TestSupport.await(() -> ok[0]);
        // The login goes straight through ZCApi, and its token and user info are stored in
        // ZCProxy.cfg and the UserInfo instance.
        UserInfo u = ZCHttpEngine.getRetrofit().create(ZCApi.class).login("demo", "demo123").execute().body();
        UserInfo.setToken(ZCProxy.cfg, u.getToken());
        UserInfo.getInstance().setUserinfo(u);
        return game;
    }

    /**
     * Resolves the id by name with Util.getIdByName rather than through R.
     */
    public static View view(View root, String id) {
        return root.findViewById(Util.getIdByName("id", id));
    }

    public static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    public static void click(View root, String id) {
        view(root, id).performClick();
        // Idles the main looper so work posted by the click, such as dialogs and toasts, has run
        // before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Presses the second button of the latest dialog and returns the screen it started.
     */
    public static Intent confirm() {
        click(dialog(), "zc_dialog_btn2");
        return started();
    }

    /**
     * Takes the next started intent off the application's queue, so each intent can be read only
     * once.
     */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Each call builds a new center through the full lifecycle and returns its decor view.
     */
    private static View center() {
        return Robolectric.buildActivity(UserCenterActivity.class).setup().get().getWindow().getDecorView();
    }

    @Test
    public void userTabShowsDemoRefreshesCopiesTheRoleAndSwitchesAccount() throws Exception {
        login();
        ActivityController<UserCenterActivity> c = Robolectric.buildActivity(UserCenterActivity.class).setup();
        View v = c.get().getWindow().getDecorView();
        assertEquals("用户名：demo", text(v, "userAccount"));
        assertEquals("积    分：1200", text(v, "userMobile"));
        // The expected text follows whatever realname state the server returned.
        assertEquals(UserInfo.getInstance().getIs_verify_realname() == 1 ? "已实名" : "未实名", text(v, "haveIdentity"));
        assertEquals(View.VISIBLE, view(v, "haveIdentity").getVisibility());
        assertEquals("可盘游戏V1.2.0", text(v, "agent_version_h"));
        click(v, "userRefresh");
        TestSupport.await(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
        // A role id is set before the username tap, which must then report the role info as
        // copied.
        GameRoleInfo.getInstance().setRole_id("r9");
        click(v, "userAccount");
        assertEquals("角色信息已复制", ShadowToast.getTextOfLatestToast());
        // Marking the user unverified makes the avatar tap open the realname screen.
        UserInfo.getInstance().setIs_verify_realname(0);
        click(v, "userAvatar");
        assertEquals(ZCLoginAuthActivity.class.getName(), started().getComponent().getClassName());

        // The screen is stopped, the user info emptied and the gift flag set, then the screen
        // restarted. This shows that the restart shows the gift red dot and reloads demo's info.
        c.pause().stop();
        UserInfo.getInstance().setUserinfo(new UserInfo());
        MyConstant.INSTANCE.setFirstShowGiftRed(true);
        c.restart().start().resume();
        assertEquals(View.VISIBLE, view(v, "zc_user_center_gift_red").getVisibility());
        TestSupport.await(() -> "demo".equals(UserInfo.getInstance().getUsername()));

        // Switching account asks first. Confirming opens login, finishes the center and clears the
        // saved token to an empty string.
        click(v, "switchAccount");
        assertEquals(ZCLoginActivity.class.getName(), confirm().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
        assertEquals("", UserInfo.getToken(ZCProxy.cfg));
    }

    @Test
    public void serviceTabShowsChannelsStartsTheirAppsAndCopies() throws Exception {
        login();
        View v = center();
        click(v, "zc_user_center_tab_service");
        assertEquals("工作日：09:00-22:00", text(v, "zc_contact_working_hours"));
        click(v, "zc_contact_phone");
        // Waits one second of looper time before the dialer intent is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("tel:400-000-0000", started().getDataString());
        click(v, "zc_contact_qq");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000001", started().getDataString());
        click(v, "zc_contact_player_qq_group");
        // The group link ends with its key in URL-encoded form.
        assertTrue(started().getDataString().endsWith("%26k%3Ddemo_qqun_key"));
        // Without a role id the copy button can only report failure.
        GameRoleInfo.getInstance().setRole_id(null);
        click(v, "zc_contact_copy");
        assertEquals("自动获取失败，请进游戏查看", ShadowToast.getTextOfLatestToast());
        // Feedback asks to install the box app when it is missing.
        click(v, "zc_contact_feedback_layout");
        assertEquals("亲，你还未安装可盘盒子，确定安装？", text(dialog(), "zc_dialog_desc"));
    }

    @Test
    public void contactRowShowsTheUsersValueElseTheConfigsAndHidesWhenBothAreEmpty() throws Exception {
        login();
        // Kept so that the finally can restore the shared config singleton for later tests.
        ConfigBean seeded = ConfigBean.getInstance();
        Gson gson = new Gson();
        try {
            // The user has a phone but an empty QQ; the config has both.
            UserInfo.getInstance().setUserinfo(gson.fromJson("{username:'u',service_tel:'111',service_qq:''}", UserInfo.class));
            ConfigBean.setInstance(gson.fromJson("{service_tel:'222',service_qq:'333'}", ConfigBean.class));
            View v = center();
            click(v, "zc_user_center_tab_service");
            // The user's phone wins, the empty QQ falls back to the config's, and WeChat, set in
            // neither, hides its row.
            assertEquals("客服电话：111", text(v, "zc_contact_phone_text"));
            assertEquals("客服QQ：333", text(v, "zc_contact_qq_text"));
            assertEquals(View.GONE, view(v, "zc_contact_wx").getVisibility());
        } finally {
            ConfigBean.setInstance(seeded);
        }
    }

    @Test
    public void giftTabObtainsACodeCopiesItAndSendsAppGiftsToTheBox() throws Exception {
        login();
        View v = center();
        click(v, "zc_user_center_tab_gift");
        RecyclerView list = (RecyclerView) view(v, "zc_user_center_gift_list");
        // The list's adapter is not attached at once, so the test waits for it.
        TestSupport.await(() -> list.getAdapter() != null);
        // A layout pass creates the rows.
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertEquals("新手礼包", text(row, "zc_gift_item_name"));
        // Requests a code for the first gift.
        view(row, "zc_gift_item_btn").performClick();
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        list.getAdapter().bindViewHolder(holder, 1); // the row shows the next gift before the code comes
        shadowOf(getMainLooper()).idle();
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The code coming for gift 0 must not show on a holder now bound to gift 1.
        assertEquals(View.GONE, view(row, "zc_gift_item_code").getVisibility());
        list.getAdapter().bindViewHolder(holder, 0);
        // Rebinding to gift 0 shows the code that was obtained.
        assertTrue(text(row, "zc_gift_item_code").startsWith("兑换码："));
        click(row, "zc_gift_item_copy");
        ClipboardManager cm = row.getContext().getSystemService(ClipboardManager.class);
        // The clipboard holds the code without its label prefix.
        assertEquals(text(row, "zc_gift_item_code"), "兑换码：" + cm.getPrimaryClip().getItemAt(0).getText());
        // The second gift is claimed in the box app, so a download dialog appears.
        click(list.getChildAt(1), "zc_gift_item_btn");
        assertEquals("是否下载可盘盒子领取礼包", text(dialog(), "zc_dialog_desc"));
        // After a successful load the footer's text is hidden.
        assertEquals(View.GONE, view(list.getChildAt(2), "load_state_text").getVisibility());
    }
}
