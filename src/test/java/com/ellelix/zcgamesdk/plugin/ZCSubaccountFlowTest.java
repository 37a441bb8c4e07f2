/*
 * Robolectric tests of ZCSwitchSubaccountActivity, with a fresh init and login before each test,
 * run in name order because b_ relies on what a_ left on the server. Each test clicks through the
 * screen and then checks UserInfo's account list, the recorded events, started activities, and the
 * server's view through serverFirst. After each test, ZCProxy.onDestroy tears down the floater.
 */
package com.ellelix.zcgamesdk.plugin;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginActivity;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.google.gson.Gson;
import com.kepan.lcsg2.R;
import com.kepan.lcsg2.TestSupport;
import com.ssy185.sdk.gamehelper.GameHelper;
import com.ssy185.sdk.gamehelper.widget.floater.Template;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.ellelix.zcgamesdk.plugin.module.login.ZCLoginFlowTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The sub-account screen after demo's login, on the stand-in server (a_ adds the second sub-account b_ picks). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZCSubaccountFlowTest {
    private ActivityController<ZCSwitchSubaccountActivity> ctl;
    private ShadowApplication app;

    @Before
    public void loginToSubaccounts() throws Exception {
        init();
        ZCProxy.registerFloaterImpl(null); // 浮标是进程内单例：别的测试环境里显示的在这里移除不了
        login();
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Clearing started activities means next() sees only screens this test opens.
        app.clearNextStartedActivities();
        ctl = Robolectric.buildActivity(ZCSwitchSubaccountActivity.class).setup();
    }

    @After
    public void hideFloater() {
        ZCProxy.onDestroy(); // 收起本测试显示的浮标，别的测试不受影响
    }

    /**
     * Returns UserInfo's own list, so adding to it, as a_ does, changes what the screen shows
     * after a resume.
     */
    private static List<SubAccount> accounts() {
        return UserInfo.getInstance().getAccounts();
    }

    private View item(int i) {
        RecyclerView list = ctl.get().findViewById(R.id.zc_switch_subaccount_recycler);
        // Asserts each account has a row before indexing, so a half-filled list fails here rather
        // than returning null.
        assertEquals(accounts().size(), list.getChildCount());
        return list.getChildAt(i);
    }

    private String name(int i) {
        return ((TextView) item(i).findViewById(R.id.zc_adapter_switch_subaccout_name)).getText().toString();
    }

    /** The server's first sub-account (the one last switched to), or its error. */
    private static String serverFirst() {
        // On IOException the message is returned, so d_ can wait for the expired-login text.
        try {
            return PluginApi.service().getUserinfo().execute().body().getAccounts().get(0).getId();
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    @Test
    public void a_listAddUpToTenAndHint() throws Exception {
        // n is the count before adding, so the new account is expected at index n, the end of the
        // list.
        int n = accounts().size();
        assertEquals(accounts().get(0).getName(), name(0));
        ctl.get().findViewById(R.id.zc_switch_subaccount_add).performClick();
        ZCAddSubaccountActivity add = next(ZCAddSubaccountActivity.class);
        type(add, R.id.zc_add_subaccount_name, "T5小号");
        add.findViewById(R.id.zc_add_subaccount_confirm).performClick();
        TestSupport.await(add::isFinishing);
        // The test relies on pause then resume reloading the list with the account just created.
        ctl.pause().resume();
        TestSupport.await(() -> n + 1 == ((RecyclerView) ctl.get().findViewById(R.id.zc_switch_subaccount_recycler)).getChildCount());
        assertEquals("T5小号", name(n));
        assertTrue(ctl.get().findViewById(R.id.zc_switch_subaccount_add).isEnabled());
        while (accounts().size() < 10) accounts().add(new SubAccount());
        // At ten accounts the add button must be disabled. The extra entries are blank local
        // SubAccounts.
        ctl.pause().resume();
        assertFalse(ctl.get().findViewById(R.id.zc_switch_subaccount_add).isEnabled());
        ctl.get().findViewById(R.id.zc_switch_subaccount_doubt).performClick();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("单款游戏最多创建10个小号\n创建后不可删除！", ((TextView) hint.findViewById(R.id.zc_dialog_desc)).getText().toString());
        hint.findViewById(R.id.zc_dialog_btn1).performClick(); // DialogUtil 是单例：关上，别的测试不受影响
        assertFalse(hint.isShowing());
    }

    @Test
    public void b_pickLogsInWithHelperFloaterAndAnnouncement() throws Exception {
        // Config that enables the accelerator with template 2. The helper is expected to use
        // Template.YELLOW for it.
        ConfigBean.setInstance(new Gson().fromJson("{game:{enable_accelerator:1,tmpl_accelerator:2}}", ConfigBean.class));
        int last = accounts().size() - 1;
        SubAccount picked = accounts().get(last);
        // Picking the last row must move that same object to the front, make it the current
        // SubAccount and send it as the first event.
        item(last).performClick();
        assertSame(picked, accounts().get(0));
        assertEquals(picked.getId(), SubAccount.getInstance().getId());
        assertEquals(picked.getId(), ((SubAccount) events.get(0)).getId());
        assertEquals(Template.YELLOW, GameHelper.getInstance().getTemplate());
        // Both the helper floater and a FloaterView in the activity's window must be showing.
        assertTrue(com.ssy185.sdk.gamehelper.widget.floater.PluginFloater.newInstance().isShown());
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(ZCProxy.activity.getWindowManager())).getViews();
        assertTrue(views.stream().anyMatch(v -> v.getClass().getSimpleName().equals("FloaterView")));
        assertTrue(ctl.get().isFinishing());
        // The server-side switch and the announcement start happen asynchronously, hence the
        // awaits.
        TestSupport.await(() -> picked.getId().equals(serverFirst()));
        TestSupport.await(() -> app.peekNextStartedActivity() != null);
        WebView page = next(ZCAnnounceActivity.class).findViewById(R.id.zc_announce_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/zc/page/announce"));
    }

    @Test
    public void c_birthdayAndAuthenticatedFromIdCard() throws Exception {
        // A 15-digit id gives 19 plus its six date digits, e.g. 850101 becomes 19850101. An
        // 18-digit id gives its eight date digits, and an empty id gives an empty birthday. The
        // authenticated flag follows is_verify_realname, not the id.
        String[][] cases = {{"110105850101123", "0", "19850101"}, {"11010519491231002X", "1", "19491231"}, {"", "0", ""}};
        for (String[] c : cases) {
            UserInfo.getInstance().setIdcard(c[0]);
            UserInfo.getInstance().setIs_verify_realname(Integer.parseInt(c[1]));
            events.clear();
            // A fresh screen per case, so the click sends an account built from the updated
            // UserInfo.
            ctl = Robolectric.buildActivity(ZCSwitchSubaccountActivity.class).setup();
            item(0).performClick();
            TestSupport.await(() -> app.getNextStartedActivity() != null); // 等公告的答复
            SubAccount sent = (SubAccount) events.get(0);
            assertTrue(new Gson().toJson(sent).contains("\"birthday\":\"" + c[2] + "\""));
            assertEquals("1".equals(c[1]), sent.isAuthenticated());
        }
    }

    @Test
    public void d_switchAccountSignsOutAndShowsLogin() throws Exception {
        ctl.get().findViewById(R.id.zc_switch_subaccount_switchbtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.zc_dialog_btn2).performClick();
        // Once signout reaches the server the old token is refused, so serverFirst returns the
        // expired-login message.
        TestSupport.await(() -> serverFirst().equals("登录已失效，请重新登录")); // signout 已上报
        // Runs main-thread tasks due within 500 ms, so delayed work such as finishing the screen
        // has run before the checks.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(ctl.get().isFinishing());
        assertEquals("[logout]", events.toString());
        // The token is cleared to an empty string, not null.
        assertEquals("", UserInfo.getToken(ZCProxy.cfg));
        next(ZCLoginActivity.class);
    }
}
