/*
 * Walks demo through the ZC login screens against the local server: login, routing after login,
 * realname auth and mobile binding. Each test re-runs init with a receiver that records events.
 * next consumes the last started intent, checks its class and builds that screen with it, so each
 * step follows the one before. The method order is fixed by name, and later tests depend on
 * server-side changes from earlier ones; d_ expects demo already verified by c_.
 */
package com.ellelix.zcgamesdk.plugin.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.ZCSDKEventReceiver;
import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.plugin.ZCAuthAgreementActivity;
import com.ellelix.zcgamesdk.plugin.ZCSwitchSubaccountActivity;
import com.ellelix.zcgamesdk.util.SPUtil;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.google.gson.Gson;
import com.kepan.lcsg2.R;
import com.kepan.lcsg2.TestSupport;
import com.kepan.stub.StubServer;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ZC login screens on the stand-in server, in name order as a new player meets them (demo: no real name, no mobile). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZCLoginFlowTest {
    /** What the receiver heard: sub-accounts logged in, "logout". */
    public static final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        init();
    }

    /** As the channel starts in the app: ZCProxy.init with a receiver of our own. */
    public static void init() throws Exception {
        TestSupport.startServer();
        // Cleared before init because the list is static and outlives each test.
        events.clear();
        ZCProxy.init(Robolectric.setupActivity(FragmentActivity.class), new ZCSDKEventReceiver() {
            public void onZCInitSuccess() { events.add("init"); }
            public void onZCInitFailed(String msg) { }
            public void onZCLoginSuccess(SubAccount account) { events.add(account); }
            public void onZCLoginFailed(String msg) { }
            public void onZCLogout() { events.add("logout"); }
        });
        // remove returns true only once init has reported. It also takes the marker out, so the
        // list holds just later events.
        TestSupport.await(() -> events.remove("init"));
    }

    /** Builds the screen the last step started, which must be cls. */
    public static <T extends Activity> T next(Class<T> cls) {
        // Consumes the intent; a second call for the same start gets null.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Building with the same intent passes its extras to the new screen.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    public static TextView view(Activity a, int id) {
        return a.findViewById(id);
    }

    public static void type(Activity a, int id, String text) {
        view(a, id).setText(text);
    }

    public static void toast(String text) throws Exception {
        TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Reset so that a later toast check cannot match this one.
        ShadowToast.reset();
    }

    private static Activity login(String password) {
        // startLogin(null) must open ZCLoginActivity, which next checks.
        ZCProxy.startLogin(null);
        ZCLoginActivity a = next(ZCLoginActivity.class);
        type(a, R.id.zc_login_account, "demo");
        type(a, R.id.zc_login_password, password);
        a.findViewById(R.id.zc_login_btn).performClick();
        return a;
    }

    /** demo logs in; the login screen has started the next one. */
    public static void login() throws Exception {
        // login("demo123") runs once, when the method reference is made; await then polls that
        // screen's isFinishing.
        TestSupport.await(login("demo123")::isFinishing);
    }

    private static void config(String json) {
        ConfigBean.setInstance(new Gson().fromJson(json, ConfigBean.class));
    }

    @Test
    public void a_loginChecksPasswordSavesTokenAndGoesToAuth() throws Exception {
        // A wrong password toasts and leaves the login screen open.
        login("wrong");
        toast("账号或密码错误");
        login();
        // The login saves a 32-character token, the nickname, and a login count of 1 for demo.
        assertEquals(32, UserInfo.getToken(ZCProxy.cfg).length());
        assertEquals("演示玩家", UserInfo.getInstance().getNickname());
        assertEquals(1, SPUtil.getLoginNum(RuntimeEnvironment.getApplication(), "demo"));
        // A user without realname goes to the auth screen first.
        next(ZCLoginAuthActivity.class);
    }

    @Test
    public void b_routingAfterLogin() throws Exception {
        config("{verify_realname_model:0}"); // 不要求实名：第二次登录且无手机号时去绑定
        login();
        next(ZCSwitchSubaccountActivity.class);
        login();
        next(ZCLoginBindActivity.class);
        login();
        next(ZCSwitchSubaccountActivity.class);
    }

    @Test
    public void c_realNameAuth() throws Exception {
        login();
        ZCLoginAuthActivity a = next(ZCLoginAuthActivity.class);
        TextView text = view(a, R.id.zc_login_auth_text);
        Spanned s = (Spanned) text.getText();
        // Clicking the first clickable span in the auth text opens the agreement.
        s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(text);
        next(ZCAuthAgreementActivity.class);
        View confirm = a.findViewById(R.id.zc_login_auth_confirm);
        // Confirm checks the name first, then the id card, and toasts the first one that is
        // missing.
        confirm.performClick();
        toast("姓名不能为空");
        type(a, R.id.zc_login_realname, "张三");
        confirm.performClick();
        toast("身份证号不能为空");
        type(a, R.id.zc_login_idcard, "11010519491231002X");
        confirm.performClick();
        // After success the user is marked verified and the flow goes on to sub-accounts.
        toast("实名认证成功");
        assertEquals(1, UserInfo.getInstance().getIs_verify_realname());
        next(ZCSwitchSubaccountActivity.class);
    }

    @Test
    public void d_authBackGoesOnOrQuitsByConfig() throws Exception {
        login(); // 已实名：直接进小号
        next(ZCSwitchSubaccountActivity.class);
        // Opened directly under the default config, the back button postpones auth and continues.
        TextView back = view(Robolectric.setupActivity(ZCLoginAuthActivity.class), R.id.zc_login_auth_back);
        assertEquals("稍后认证", back.getText().toString());
        back.performClick();
        next(ZCSwitchSubaccountActivity.class);
        // Model 3 turns the back button into quitting the game.
        config("{verify_realname_model:3}");
        Activity quit = Robolectric.setupActivity(ZCLoginAuthActivity.class);
        back = view(quit, R.id.zc_login_auth_back);
        assertEquals("退出游戏", back.getText().toString());
        back.performClick();
        // Confirming with the first dialog button finishes the auth screen and the game activity
        // and kills the process.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.zc_dialog_btn1).performClick();
        assertTrue(quit.isFinishing() && ZCProxy.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void e_bindMobileOnSecondLogin() throws Exception {
        login();
        next(ZCSwitchSubaccountActivity.class);
        login();
        Activity a = next(ZCLoginBindActivity.class);
        TextView get = view(a, R.id.zc_login_bind_encrypt_btn), bind = view(a, R.id.zc_login_bind_confirm);
        // Seven digits fail the phone check.
        type(a, R.id.zc_login_bind_mobile, "1380000");
        get.performClick();
        toast("请输入正确的手机号码");
        type(a, R.id.zc_login_bind_mobile, "13800000005");
        get.performClick();
        // A valid number starts a 60-second countdown on the button; one second of looper time
        // later it reads 59.
        TestSupport.await(() -> "重新获取 60s".equals(get.getText().toString()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("重新获取 59s", get.getText().toString());
        bind.performClick();
        // Binding toasts when the code is empty.
        toast("验证码不能为空");
        type(a, R.id.zc_login_bind_encrypt, "x");
        bind.performClick();
        toast("验证码错误");
        // A wrong code leaves the button enabled for another try.
        assertTrue(bind.isEnabled());
        // StubServer.lastSmsCode gives the code sent to this number.
        type(a, R.id.zc_login_bind_encrypt, StubServer.lastSmsCode("13800000005"));
        bind.performClick();
        toast("绑定成功");
        assertEquals("13800000005", UserInfo.getInstance().getMobile());
        next(ZCSwitchSubaccountActivity.class);
        // The bind screen's back button also goes on to sub-accounts.
        Robolectric.setupActivity(ZCLoginBindActivity.class).findViewById(R.id.zc_login_bind_back).performClick();
        next(ZCSwitchSubaccountActivity.class);
    }
}
