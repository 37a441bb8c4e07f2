/*
 * Exercises DialogBuyVip: the card names, prices and discounts, switching the chosen card and
 * payment method, placing an order that StubServer records, and the WebViewClient on its pay page.
 * Before each test, the StubServer is started once per JVM, ZCProxy is initialised against a fresh
 * activity, and the dialog singleton gets a new ConfigUtil, since the singleton outlives each
 * test. A dialog is opened through open, which keeps the latest shown Dialog in d for the helper
 * t. closeDialog runs after every test.
 */
package com.ellelix.zcgamesdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.ZCSDKEventReceiver;
import com.ellelix.zcgamesdk.http.ZCApi;
import com.ellelix.zcgamesdk.http.ZCHttpEngine;
import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.model.VipBean;
import com.ellelix.zcgamesdk.plugin.util.AndroidtoJs;
import com.google.gson.Gson;
import com.kepan.lcsg2.R;
import com.kepan.lcsg2.TestSupport;
import com.kepan.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogBuyVipTest {
    /**
     * A field initialiser, so each test instance builds its own activity; ZCProxy.init and
     * showDialog both use it.
     */
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Set only by open, so t must not be called before open.
     */
    private Dialog d;

    @Before
    public void init() throws Exception {
        TestSupport.startServer();
        // The receiver ignores every event; the tests only need init to have run.
        ZCProxy.init(a, new ZCSDKEventReceiver() {
            public void onZCInitSuccess() {}
            public void onZCInitFailed(String m) {}
            public void onZCLoginSuccess(SubAccount s) {}
            public void onZCLoginFailed(String m) {}
            public void onZCLogout() {}
        });
        DialogBuyVip.getInstance().cfg = ConfigUtil.ins(a); // 每个测试一个新 Application
    }

    @After
    public void close() {
        // Closes the singleton's dialog so that it is not left showing into the next test.
        DialogBuyVip.getInstance().closeDialog();
    }

    /**
     * With ownCards, the user's card list becomes three cards with discounts 95, 0 and 100, for
     * month, quarter and year. Without it, the list stays as it is, for example as the login
     * filled it.
     */
    private void open(boolean ownCards) {
        if (ownCards) {
            List<VipBean> cards = UserInfo.getInstance().getVip_card();
            // Cleared first so that no earlier cards remain ahead of the three added.
            cards.clear();
            Collections.addAll(cards, new Gson().fromJson("[{discount:95},{discount:0},{discount:100}]", VipBean[].class));
        }
        DialogBuyVip.getInstance().showDialog(a);
        // The dialog is read right after showDialog, so showDialog has to show it synchronously.
        d = ShadowDialog.getLatestDialog();
    }

    private TextView t(int id) {
        return d.findViewById(id);
    }

    @Test
    public void buysTheChosenCardAsAnUnpaidOrder() throws Exception {
        // Logs in as demo with a real Retrofit call to StubServer. The token and user are then
        // stored so that the order is placed under this user's id.
        UserInfo u = ZCHttpEngine.getRetrofit().create(ZCApi.class).login("demo", "demo123").execute().body();
        ConfigUtil cfg = ConfigUtil.ins(a);
        UserInfo.setToken(cfg, u.getToken());
        UserInfo.getInstance().setUserinfo(u);
        // Starts with the ali method chosen, which the ali checkbox shows as checked.
        SPUtil.setWxPayMethod(cfg, false);
        open(false);
        assertEquals("月卡30季卡88年卡298", "" + t(R.id.dialog_card_pay_month_name).getText() + t(R.id.dialog_card_pay_month_value).getText()
                + t(R.id.dialog_card_pay_quarter_name).getText() + t(R.id.dialog_card_pay_quarter_value).getText()
                + t(R.id.dialog_card_pay_year_name).getText() + t(R.id.dialog_card_pay_year_value).getText());
        // In the checks below, 0 is View.VISIBLE and 8 is View.GONE. Only the chosen card's label
        // shows, and month is chosen at first.
        assertEquals(0, d.findViewById(R.id.dialog_card_pay_month_label).getVisibility());
        assertTrue(((CheckBox) t(R.id.zc_dialog_buy_ali_box)).isChecked());

        // Choosing quarter moves the label and the colour 0xffff5d5d to the quarter card, and
        // month returns to white.
        d.findViewById(R.id.dialog_card_pay_quarter_layout).performClick();
        assertEquals(8, d.findViewById(R.id.dialog_card_pay_month_label).getVisibility());
        assertEquals(0, d.findViewById(R.id.dialog_card_pay_quarter_label).getVisibility());
        assertEquals(0xffff5d5d, t(R.id.dialog_card_pay_quarter_name).getCurrentTextColor());
        assertEquals(0xffffffff, t(R.id.dialog_card_pay_month_name).getCurrentTextColor());
        // Tapping the wx row swaps the two checkboxes and writes the choice back through SPUtil.
        d.findViewById(R.id.zc_dialog_buy_vip_wx_layout).performClick();
        assertTrue(((CheckBox) t(R.id.zc_dialog_buy_wx_box)).isChecked());
        assertFalse(((CheckBox) t(R.id.zc_dialog_buy_ali_box)).isChecked());
        assertTrue(SPUtil.isWxPayMethod(cfg));

        WebView web = d.findViewById(R.id.zc_dialog_buy_vip_webview);
        assertTrue(shadowOf(web).getJavascriptInterface("kepan") instanceof AndroidtoJs);
        // Buying is asynchronous. The wait ends once the WebView has loaded a page, and only then
        // is the newest recorded order compared.
        t(R.id.zc_dialog_buy_btn).performClick();
        TestSupport.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        List<Map<String, String>> all = StubServer.orders();
        Map<String, String> o = all.get(all.size() - 1);
        String no = DialogBuyVip.getInstance().getOrder_no();
        // The fields are concatenated as order number, user id, type 2, price 88 for the quarter
        // card, goods type VIP_CARD and status 0, so the expected string ends "288VIP_CARD0".
        assertEquals(no + u.getId() + "288VIP_CARD0", o.get("order_no") + o.get("uid") + o.get("type") + o.get("price")
                + o.get("goods_type") + o.get("status"));
        assertTrue(o.get("extend").contains("季卡"));
        // The page then loaded is page/pay, with this order number as its query.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("page/pay?order_no=" + no));

        // The close button dismisses the dialog.
        t(R.id.zc_dialog_buy_vip_close).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void discountShowsOnlyBetween0And100() {
        // Discount 95 shows as 9.5折, while 0 and 100 fall outside the shown range and leave their
        // labels GONE.
        open(true);
        assertEquals("9.5折", t(R.id.dialog_card_pay_month_discount).getText().toString());
        assertEquals(8, t(R.id.dialog_card_pay_quarter_discount).getVisibility());
        assertEquals(8, t(R.id.dialog_card_pay_year_discount).getVisibility());
    }

    // a request of the pay page's own, to the stand-in server
    private static WebResourceRequest request(String method) {
        // Describes a sub-resource request, not the main frame, for a path on the zc.api.url
        // server, using the given method.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(System.getProperty("zc.api.url") + "none"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void pageRequestsKeepTheirTypeAndPostsLoadInThePage() {
        open(true);
        WebView web = d.findViewById(R.id.zc_dialog_buy_vip_webview);
        // The client answers a GET itself with a JSON response in UTF-8. For a POST it returns
        // null, so the WebView loads that request on its own.
        WebResourceResponse got = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request("GET"));
        assertEquals("application/json UTF-8", got.getMimeType() + " " + got.getEncoding());
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request("POST")));
    }

    @Test
    public void pageLinkOpensItsAppOnlyWhenOneResolves() {
        open(true);
        WebView web = d.findViewById(R.id.zc_dialog_buy_vip_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "kepan://pay?id=1");
        assertNull(shadowOf(a).getNextStartedActivity());

        // Registering an activity with a VIEW filter for kepansdk makes the rewritten link
        // resolve, so this time it is started.
        ComponentName app = new ComponentName("com.kepan.app", "com.kepan.app.Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("kepansdk");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(app, f);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "kepan://pay?id=1");
        assertEquals("kepansdk://pay?id=1", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
