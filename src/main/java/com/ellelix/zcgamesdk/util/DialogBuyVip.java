/*
 * Shows a singleton dialog for buying a VIP card. The user picks one of three cards from
 * UserInfo's card list and a pay method, and the choice of method is saved through SPUtil.
 * Pressing the buy button sends a pay call through PluginApi, and the signature it returns is
 * loaded as a URL in an embedded WebView. That WebView's GET requests are re-sent through OkHttp
 * with a rolling referer and shared cookies. Links that are not web links are handed to other
 * apps. showDialog must run first, because it sets the context, the dialog window and the views
 * that every other method uses.
 */
package com.ellelix.zcgamesdk.util;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelix.zcgame.common.net.GsonUtils;
import com.ellelix.zcgamesdk.model.VipBean;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.model.RechargeBean;
import com.ellelix.zcgamesdk.plugin.util.AndroidtoJs;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;

/**
 * Keeps all state in one shared instance, so a second showDialog call rebinds the fields to the
 * new dialog's views and drops the old ones.
 */
public class DialogBuyVip {




    /**
     * Created on the first getInstance call and then reused.
     */
    private static DialogBuyVip instance;
    ConfigUtil cfg;
    /**
     * Static, so closeDialog and showDialog always act on the most recently created dialog.
     */
    private static AlertDialog mDialog;
    private Context context;
    /**
     * Starts empty and is overwritten with the order number from each successful pay call.
     */
    private String order_no = "";
    WebView zc_dialog_buy_vip_webview;
    CheckBox zc_dialog_buy_wx_box;
    CheckBox zc_dialog_buy_ali_box;
    TextView zc_dialog_buy_btn;
    TextView zc_dialog_buy_vip_money;
    View zc_dialog_buy_vip_wx_layout;
    View zc_dialog_buy_ali_layout;



    private View dialog_card_pay_month_layout;
    private View dialog_card_pay_quarter_layout;
    private View dialog_card_pay_year_layout;
    private TextView dialog_card_pay_month_name;
    private TextView dialog_card_pay_month_value;  // 价格
    private TextView dialog_card_pay_month_symbol;  // 货币符号
    private TextView dialog_card_pay_month_discount;
    private TextView dialog_card_pay_quarter_name;
    private TextView dialog_card_pay_quarter_value;  // 价格
    private TextView dialog_card_pay_quarter_symbol;  // 货币符号
    private TextView dialog_card_pay_quarter_discount;
    private TextView dialog_card_pay_year_name;
    private TextView dialog_card_pay_year_value;  // 价格
    private TextView dialog_card_pay_year_symbol;  // 货币符号
    private TextView dialog_card_pay_year_discount;  // 折扣
    private ImageView dialog_card_pay_month_label, dialog_card_pay_quarter_label, dialog_card_pay_year_label;  // 标签


    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_no() {
        return order_no;
    }

    /**
     * 构造函数私有化
     */
    private DialogBuyVip() {
    }


    /**
     * 获取单例
     */
    public static DialogBuyVip getInstance() {
        // Lazy creation: every later call returns the same object, including its selected card,
        // pay method and referer.
        if (instance == null) {
            instance = new DialogBuyVip();
        }
        return instance;
    }

    /**
     * 弹出购买VIP对话框
     */
    public void showDialog(Context context) {
        // Stored for the download listener, the JS bridge and the intents launched from the
        // WebView.
        this.context = context;

        // A dialog still on screen is dismissed first, so only one dialog shows at a time.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new AlertDialog.Builder(context).create();
        mDialog.show();
        // Content is set on the window after show(), and every findViewById below depends on this
        // layout being in place.
        mDialog.getWindow().setContentView(Util.getIdByName("layout", "zc_dialog_buy_vip", Util.AgentType.NORMAL_AGENT));

        zc_dialog_buy_vip_money = mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_buy_vip_money"));
        zc_dialog_buy_btn = mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_buy_btn"));
        zc_dialog_buy_vip_wx_layout = mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_buy_vip_wx_layout"));
        zc_dialog_buy_ali_layout = mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_buy_ali_layout"));
        zc_dialog_buy_wx_box = mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_buy_wx_box"));
        zc_dialog_buy_ali_box = mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_buy_ali_box"));
        zc_dialog_buy_vip_webview = mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_buy_vip_webview"));
        mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_buy_vip_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        // Loaded once and kept, because it is needed to read and write the saved pay method.
        if (cfg == null) {
            cfg = ConfigUtil.ins(context);
        }
        // The saved method must be read before the checkboxes are set from it below.
        isWxPay = SPUtil.isWxPayMethod(cfg);
        initCardSelectLayout();
        initWebView();

        // The layout of the method already selected is disabled, so clicking it again cannot
        // toggle both boxes away from the current choice.
        zc_dialog_buy_vip_wx_layout.setEnabled(!isWxPay);
        zc_dialog_buy_ali_layout.setEnabled(isWxPay);

        // Exactly one box starts checked, and because both listeners toggle both boxes the two
        // stay opposite.
        zc_dialog_buy_wx_box.setChecked(isWxPay);
        zc_dialog_buy_ali_box.setChecked(!isWxPay);




        zc_dialog_buy_vip_wx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both boxes flip together, so the WeChat box ends checked and the choice is saved
                // before the layouts swap their enabled state.
                zc_dialog_buy_wx_box.toggle();
                zc_dialog_buy_ali_box.toggle();

                isWxPay = zc_dialog_buy_wx_box.isChecked();
                SPUtil.setWxPayMethod(cfg, isWxPay);
                zc_dialog_buy_ali_layout.setEnabled(true);
                zc_dialog_buy_vip_wx_layout.setEnabled(false);
            }
        });
        zc_dialog_buy_ali_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-box flip as above, leaving the Alipay box checked and the WeChat layout
                // clickable again.
                zc_dialog_buy_wx_box.toggle();
                zc_dialog_buy_ali_box.toggle();

                isWxPay = zc_dialog_buy_wx_box.isChecked();
                SPUtil.setWxPayMethod(cfg, isWxPay);
                zc_dialog_buy_ali_layout.setEnabled(false);
                zc_dialog_buy_vip_wx_layout.setEnabled(true);
            }
        });


        zc_dialog_buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pay type sent is "2" when WeChat pay is chosen and "1" otherwise.
                final String type = isWxPay ? "2" : "1";

                // selectNo indexes the same card list that initCardSelectLayout displays. The
                // price and the whole card, serialized to JSON, are sent with the product tag
                // "VIP_CARD".
                Call<RechargeBean> call = PluginApi.service().pay(type, UserInfo.getInstance().getVip_card().get(selectNo).getPrice(), "VIP_CARD", GsonUtils.INSTANCE.toJsonString(UserInfo.getInstance().getVip_card().get(selectNo)));
                LoginRepository.INSTANCE.anyCallbackNeedError(DialogBuyVip.this.context, call, false, new ResultCallBack<RechargeBean>() {
                    @Override
                    public void onSuccess(RechargeBean result) {
                        // Kept so callers can read it back through getOrder_no.
                        order_no = result.getOrder_no();
                        // Reset before loading, so the first request for the signature page
                        // carries this fixed referer instead of the last page's URL.
                        referer = "www.vip-pay.example";
                        // The signature is treated as a URL, and its GET requests pass through
                        // webViewClient and getNewResponse.
                        zc_dialog_buy_vip_webview.loadUrl(result.getSignature());
                    }
                });
            }
        });
    }

    /**
     * Index of the chosen card: 0, 1 or 2 for the month, quarter or year layouts. It is read by
     * updateSelectLayout and by the buy button.
     */
    int selectNo = 0;

    /**
     * Binds the three card layouts and fills them from entries 0, 1 and 2 of the VIP card list, so
     * the list needs at least three entries. It then marks the selection held in selectNo.
     */
    private void initCardSelectLayout() {
        dialog_card_pay_month_layout = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_month_layout"));
        dialog_card_pay_quarter_layout = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_quarter_layout"));
        dialog_card_pay_year_layout = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_year_layout"));
        dialog_card_pay_month_name = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_month_name"));
        dialog_card_pay_month_value = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_month_value"));
        dialog_card_pay_month_discount = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_month_discount"));
        dialog_card_pay_month_label = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_month_label"));
        dialog_card_pay_month_symbol = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_month_symbol"));

        dialog_card_pay_quarter_name = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_quarter_name"));
        dialog_card_pay_quarter_value = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_quarter_value"));
        dialog_card_pay_quarter_discount = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_quarter_discount"));
        dialog_card_pay_quarter_label = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_quarter_label"));
        dialog_card_pay_quarter_symbol = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_quarter_symbol"));


        dialog_card_pay_year_name = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_year_name"));
        dialog_card_pay_year_value = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_year_value"));
        dialog_card_pay_year_discount = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_year_discount"));
        dialog_card_pay_year_label = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_year_label"));
        dialog_card_pay_year_symbol = mDialog.getWindow().findViewById(Util.getIdByName("id", "dialog_card_pay_year_symbol"));
        // Each card click only changes selectNo and repaints, and nothing is sent until the buy
        // button is pressed.
        dialog_card_pay_month_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNo = 0;
                updateSelectLayout();
            }
        });
        dialog_card_pay_quarter_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNo = 1;
                updateSelectLayout();

            }
        });
        dialog_card_pay_year_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNo = 2;
                updateSelectLayout();
            }
        });

        dialog_card_pay_month_name.setText(UserInfo.getInstance().getVip_card().get(0).getName());
        dialog_card_pay_month_value.setText(UserInfo.getInstance().getVip_card().get(0).getPrice());
        // Discount is a percentage. For example, 85 becomes 8.5 and is shown as "8.5折", and 80 is
        // shown as "8.0折" because a float is concatenated.
        float discount = UserInfo.getInstance().getVip_card().get(0).getDiscount();
        // A discount of 0, or of 100 and above, hides the label, so full-price cards show no
        // discount.
        if (discount < 100 && (discount > 0)) {
            dialog_card_pay_month_discount.setVisibility(View.VISIBLE);
            discount = discount / 10;
            dialog_card_pay_month_discount.setText(discount + "折");
        } else {
            dialog_card_pay_month_discount.setVisibility(View.GONE);
        }

        // The quarter card repeats the month card's steps with entry 1.
        dialog_card_pay_quarter_name.setText(UserInfo.getInstance().getVip_card().get(1).getName());
        dialog_card_pay_quarter_value.setText(UserInfo.getInstance().getVip_card().get(1).getPrice());
        discount = UserInfo.getInstance().getVip_card().get(1).getDiscount();
        if (discount < 100 && (discount > 0)) {
            dialog_card_pay_quarter_discount.setVisibility(View.VISIBLE);
            discount = discount / 10;
            dialog_card_pay_quarter_discount.setText(discount + "折");
        } else {
            dialog_card_pay_quarter_discount.setVisibility(View.GONE);
        }

        // The year card repeats them with entry 2.
        dialog_card_pay_year_name.setText(UserInfo.getInstance().getVip_card().get(2).getName());
        dialog_card_pay_year_value.setText(UserInfo.getInstance().getVip_card().get(2).getPrice());
        discount = UserInfo.getInstance().getVip_card().get(2).getDiscount();
        if (discount < 100 && (discount > 0)) {
            dialog_card_pay_year_discount.setVisibility(View.VISIBLE);
            discount = discount / 10;
            dialog_card_pay_year_discount.setText(discount + "折");
        } else {
            dialog_card_pay_year_discount.setVisibility(View.GONE);
        }


        // Repainting here makes the card held in selectNo show as selected when the dialog opens.
        // That is card 0 the first time, or the last choice when the singleton is reused.
        updateSelectLayout();
    }

    /**
     * Gives the selected card the stroke background, red name, price and symbol, and a visible
     * label. The other two get their own backgrounds, white text and hidden labels. Discount texts
     * are not recolored, and values outside 0 to 2 change nothing.
     */
    private void updateSelectLayout() {
        switch (selectNo) {
            case 0:
                dialog_card_pay_month_layout.setBackgroundResource(Util.getIdByName("drawable", "shape_stroke_ff5d5d_5r"));
                dialog_card_pay_quarter_layout.setBackgroundResource(Util.getIdByName("drawable", "pay_bg_2"));
                dialog_card_pay_year_layout.setBackgroundResource(Util.getIdByName("drawable", "pay_bg_3"));
                dialog_card_pay_month_name.setTextColor(Color.parseColor("#ff5d5d"));
                dialog_card_pay_month_value.setTextColor(Color.parseColor("#ff5d5d"));
                dialog_card_pay_month_symbol.setTextColor(Color.parseColor("#ff5d5d"));
                dialog_card_pay_quarter_name.setTextColor(Color.parseColor("#ffffff"));
                dialog_card_pay_quarter_value.setTextColor(Color.parseColor("#ffffff"));
                dialog_card_pay_quarter_symbol.setTextColor(Color.parseColor("#ffffff"));

                dialog_card_pay_year_name.setTextColor(Color.parseColor("#ffffff"));
                dialog_card_pay_year_value.setTextColor(Color.parseColor("#ffffff"));
                dialog_card_pay_year_symbol.setTextColor(Color.parseColor("#ffffff"));

                dialog_card_pay_month_label.setVisibility(View.VISIBLE);
                dialog_card_pay_quarter_label.setVisibility(View.GONE);
                dialog_card_pay_year_label.setVisibility(View.GONE);
                break;
            case 1:
                dialog_card_pay_month_layout.setBackgroundResource(Util.getIdByName("drawable", "pay_bg_1"));
                dialog_card_pay_quarter_layout.setBackgroundResource(Util.getIdByName("drawable", "shape_stroke_ff5d5d_5r"));
                dialog_card_pay_year_layout.setBackgroundResource(Util.getIdByName("drawable", "pay_bg_3"));
                dialog_card_pay_month_name.setTextColor(Color.parseColor("#ffffff"));
                dialog_card_pay_month_value.setTextColor(Color.parseColor("#ffffff"));
                dialog_card_pay_month_symbol.setTextColor(Color.parseColor("#ffffff"));
                dialog_card_pay_quarter_name.setTextColor(Color.parseColor("#ff5d5d"));
                dialog_card_pay_quarter_value.setTextColor(Color.parseColor("#ff5d5d"));
                dialog_card_pay_quarter_symbol.setTextColor(Color.parseColor("#ff5d5d"));

                dialog_card_pay_year_name.setTextColor(Color.parseColor("#ffffff"));
                dialog_card_pay_year_value.setTextColor(Color.parseColor("#ffffff"));
                dialog_card_pay_year_symbol.setTextColor(Color.parseColor("#ffffff"));

                dialog_card_pay_month_label.setVisibility(View.GONE);
                dialog_card_pay_quarter_label.setVisibility(View.VISIBLE);
                dialog_card_pay_year_label.setVisibility(View.GONE);
                break;
            case 2:
                dialog_card_pay_month_layout.setBackgroundResource(Util.getIdByName("drawable", "pay_bg_1"));
                dialog_card_pay_quarter_layout.setBackgroundResource(Util.getIdByName("drawable", "pay_bg_2"));
                dialog_card_pay_year_layout.setBackgroundResource(Util.getIdByName("drawable", "shape_stroke_ff5d5d_5r"));
                dialog_card_pay_month_name.setTextColor(Color.parseColor("#ffffff"));
                dialog_card_pay_month_value.setTextColor(Color.parseColor("#ffffff"));
                dialog_card_pay_month_symbol.setTextColor(Color.parseColor("#ffffff"));
                dialog_card_pay_quarter_name.setTextColor(Color.parseColor("#ffffff"));
                dialog_card_pay_quarter_value.setTextColor(Color.parseColor("#ffffff"));
                dialog_card_pay_quarter_symbol.setTextColor(Color.parseColor("#ffffff"));

                dialog_card_pay_year_name.setTextColor(Color.parseColor("#ff5d5d"));
                dialog_card_pay_year_value.setTextColor(Color.parseColor("#ff5d5d"));
                dialog_card_pay_year_symbol.setTextColor(Color.parseColor("#ff5d5d"));

                dialog_card_pay_month_label.setVisibility(View.GONE);
                dialog_card_pay_quarter_label.setVisibility(View.GONE);
                dialog_card_pay_year_label.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * True means WeChat pay. It is overwritten from the saved setting in each showDialog call.
     */
    boolean isWxPay = true;

    /**
     * Passes titles to the default handling only.
     */
    WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * Sets up JavaScript, DOM storage and app cache, the clients, a download handler and a JS
     * bridge. It must run after showDialog has found the WebView.
     */
    private void initWebView() {

        WebSettings webSettings = zc_dialog_buy_vip_webview.getSettings();
        //设置支持http与https混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the page load http resources while the page itself is https.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //设置能够解析Javascript  
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //设置启用或禁用插件
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        zc_dialog_buy_vip_webview.setHorizontalScrollBarEnabled(false);
        zc_dialog_buy_vip_webview.setWebViewClient(webViewClient);
        zc_dialog_buy_vip_webview.setWebChromeClient(mChromeClient);
        zc_dialog_buy_vip_webview.setLongClickable(true);

        // Downloads are not saved in the app. The URL is handed to any app that can view it, using
        // the dialog's context.
        zc_dialog_buy_vip_webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
        // Exposes AndroidtoJs to page scripts under the name AndroidtoJs.JS_NAME.
        zc_dialog_buy_vip_webview.addJavascriptInterface(new AndroidtoJs(context), AndroidtoJs.JS_NAME);

    }

    /**
     * Routes page GET requests through getNewResponse and decides which navigations stay inside
     * the WebView.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // 只代发GET：其余请求（如POST表单）的请求体在此取不到，交回WebView自己加载
            if (!"GET".equalsIgnoreCase(request.getMethod())) {
                return null;
            }
            // The request headers the WebView would send are passed on, so getNewResponse can copy
            // them onto the OkHttp request.
            String url = request.getUrl().toString();
            return getNewResponse(url, request.getRequestHeaders());
        }

        // Returning true in every case means the WebView never loads a link itself; web links are
        // reloaded explicitly and every other scheme leaves the app.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL starting with "http" matches here, so https links are also reloaded in the
            // WebView.
            if (url.startsWith("http") || url.startsWith("https")) {
                zc_dialog_buy_vip_webview.loadUrl(url);
            } else {
                try {
                    // The SDK dialog is closed through LoginRepository before an app link is
                    // opened.
                    LoginRepository.INSTANCE.closeDialog();
                    String intentUri = url;
                    // Only this one scheme is rewritten before the intent is built, and other
                    // schemes are passed on as they are.
                    if (url.startsWith("kepan://")) {
                        intentUri = url.replace("kepan://", "kepansdk://");
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUri));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no installed app can handle the link, nothing starts and the dialog stays
                    // closed.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    };

    /**
     * Sent as the referer on the next intercepted request. Afterwards it holds the URL of the last
     * request made.
     */
    private String referer = "www.vip-pay.example";

    /**
     * Fetches a GET URL with OkHttp and returns it to the WebView as its response. A null return,
     * on any exception, makes the WebView load the URL itself.
     */
    private WebResourceResponse getNewResponse(String url, Map<String, String> requestHeaders) {
        try {
            OkHttpClient httpClient = new OkHttpClient();
            Request.Builder builder = new Request.Builder()
                    .url(url.trim())
                    .addHeader("referer", referer);
            // Updated right after use, so each request carries the previous request's URL as
            // referer. For example, after the signature page A loads with the fixed referer, its
            // next subresource B is sent with referer A.
            referer = url;
            // addHeader appends, so a header the WebView also sends is added beside the ones set
            // above rather than replacing them.
            Set<String> keySet = requestHeaders.keySet();
            for (String key : keySet) {
                builder.addHeader(key, requestHeaders.get(key));
            }
            // 带上并保存WebView的Cookie，会话不丢
            String cookie = CookieManager.getInstance().getCookie(url);
            // With no cookie stored for the URL, no Cookie header is sent.
            if (cookie != null) {
                builder.addHeader("Cookie", cookie);
            }
            Request request = builder.build();

            // Runs synchronously on the thread the WebView calls shouldInterceptRequest on, and a
            // new client is built for each request.
            Response response = httpClient.newCall(request).execute();
            // Cookies set by the server are written back into the WebView's store, so later
            // requests from either path share the session.
            for (String setCookie : response.headers("Set-Cookie")) {
                CookieManager.getInstance().setCookie(url, setCookie);
            }
            // 类型与字符集取自响应的Content-Type
            MediaType type = response.body().contentType();
            // A missing Content-Type is taken as text/html, and a missing charset as utf-8. For
            // example, "text/html; charset=gbk" yields "text/html" and the GBK charset name.
            String contentType = type == null ? "text/html" : type.type() + "/" + type.subtype();
            Charset charset = type == null ? null : type.charset();
            return new WebResourceResponse(contentType, charset == null ? "utf-8" : charset.name(), response.body().byteStream());
        } catch (Exception e) {
            // Network and parse failures fall through to the WebView's own loading.
            return null;
        }
    }

    /**
     * Destroys the WebView before dismissing. The dialog reference is then cleared, so the next
     * showDialog builds a fresh one.
     */
    public void closeDialog() {

        if (zc_dialog_buy_vip_webview != null) {
            zc_dialog_buy_vip_webview.destroy();
        }


        // Dismiss runs only if the dialog is still showing, so calling this twice is harmless.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * Blanks the WebView whenever it has been created, even after closeDialog has destroyed it.
     */
    public void onResume() {
        if (zc_dialog_buy_vip_webview != null) {
            zc_dialog_buy_vip_webview.loadUrl("about:blank");
        }
    }

}
