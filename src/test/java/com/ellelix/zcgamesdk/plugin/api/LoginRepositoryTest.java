/*
 * Runs LoginRepository's callback forms against real PluginApi calls after a shared init and
 * login, and records each answer with Recorder. The activity overloads show a loading dialog,
 * which Recorder samples in onComplete. The plain forms toast server errors and the NoTip form
 * does not. A false flag keeps the dialog open until closeDialog. A BaseActivity subclass checks
 * that calls handed to manageCall are cancelled when the screen is destroyed.
 */
package com.ellelix.zcgamesdk.plugin.api;

import android.app.Activity;
import android.app.Dialog;

import com.ellelix.zcgamesdk.http.SignedRequestTest;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.model.AnnounceBean;
import com.ellelix.zcgamesdk.plugin.module.base.BaseActivity;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.kepan.lcsg2.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LoginRepository unwraps the ZC envelope into ResultCallBack, with its toasts and loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginRepositoryTest {

    /** Records the answer, and in onComplete whether it came after it and whether the loading dialog was up. */
    static class Recorder<T> extends ResultCallBack<T> {
        /**
         * These fields stay null until the matching callback runs; afterAnswer doubles as the
         * completion flag that the tests poll with TestSupport.await.
         */
        T data;
        String error;
        Boolean afterAnswer, dialogUp;

        public void onSuccess(T result) { data = result; }

        public void onFailure(String msg) { error = msg; }

        public void onComplete() {
            // True only if onSuccess or onFailure ran before onComplete, so the order of the
            // callbacks is checked as well.
            afterAnswer = data != null || error != null;
            Dialog d = ShadowDialog.getLatestDialog();
            dialogUp = d != null && d.isShowing();
        }
    }

    /**
     * Gives the test a way to call manageCall on a real BaseActivity.
     */
    public static class Screen extends BaseActivity {
        void track(Call<?> call) { manageCall(call); }
    }

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SignedRequestTest.init();
        SignedRequestTest.login();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void successHandsTheDataAndAnErrorTheServersMessage() throws Exception {
        Recorder<UserInfo> ok = new Recorder<>();
        LoginRepository.INSTANCE.anyCallback(activity, PluginApi.service().getUserinfo(), ok);
        TestSupport.await(() -> ok.afterAnswer != null);
        assertEquals("demo", ok.data.getUsername());
        // dialogUp true means the loading dialog was still showing when onComplete ran; the next
        // assert shows it was dismissed afterwards.
        assertTrue(ok.afterAnswer && ok.dialogUp);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Recorder<Object> bad = new Recorder<>();
        // A sub-account id of 0 makes the server refuse. The form without an activity hands the
        // server's message to onFailure and also toasts it.
        LoginRepository.INSTANCE.anyCallback(PluginApi.service().reportSwitchSubaccount("0"), bad);
        TestSupport.await(() -> bad.afterAnswer != null);
        assertEquals("小号不存在", bad.error);
        assertTrue(bad.afterAnswer);
        assertEquals("小号不存在", ShadowToast.getTextOfLatestToast());

        // Points the API base URL at port 1 on the loopback, where nothing answers, before the
        // service is created inside the try. The finally puts the old value back so later calls
        // reach the server again.
        String url = System.getProperty("zc.api.url");
        System.setProperty("zc.api.url", "http://127.0.0.1:1/zc/");
        Recorder<Object> down = new Recorder<>();
        try {
            LoginRepository.INSTANCE.anyCallbackNeedError(PluginApi.service().reportSwitchSubaccount("0"), down);
            TestSupport.await(() -> down.afterAnswer != null);
        } finally {
            System.setProperty("zc.api.url", url);
        }
        // A connection failure yields the fixed network-error text rather than a server message.
        assertEquals("网络异常，请稍后重试", down.error);
    }

    @Test
    public void quietFormsShowNoToastAndTheDialogMayOutliveTheCall() throws Exception {
        Recorder<Object> bad = new Recorder<>();
        // Empty name and id card: the error still reaches onFailure, but no toast is shown.
        LoginRepository.INSTANCE.anyCallbackNoTip(PluginApi.service().auth("", ""), bad);
        TestSupport.await(() -> bad.afterAnswer != null);
        assertEquals("姓名不能为空", bad.error);
        assertEquals(0, ShadowToast.shownToastCount());

        Recorder<AnnounceBean> ok = new Recorder<>();
        // The false argument leaves the loading dialog up after the call completes, until
        // closeDialog is called.
        LoginRepository.INSTANCE.anyCallbackNeedError(activity, PluginApi.service().getAnnounce(), false, ok);
        TestSupport.await(() -> ok.afterAnswer != null);
        assertTrue(ok.data.getUrl().endsWith("/zc/page/announce"));
        // Runs the dialog work posted to the main looper before its state is read.
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        LoginRepository.INSTANCE.closeDialog();
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDestroyedScreenCancelsItsCalls() {
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        Call<AnnounceBean> call = PluginApi.service().getAnnounce();
        // The call is registered with the screen before it is enqueued, so destroying the screen
        // cancels it.
        screen.get().track(call);
        LoginRepository.INSTANCE.anyCallback(call, new Recorder<>());
        screen.destroy();
        assertTrue(call.isCanceled());
    }
}
