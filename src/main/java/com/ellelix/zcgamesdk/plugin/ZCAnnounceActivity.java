/*
 * Shows an announcement page in a WebView with JavaScript enabled. The URL comes from the
 * AnnounceBean passed as the "announceBean" extra, and a missing extra leaves the view blank.
 */
package com.ellelix.zcgamesdk.plugin;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellelix.zcgamesdk.plugin.model.AnnounceBean;
import com.ellelix.zcgamesdk.plugin.module.base.BaseActivity;
import com.ellelix.zcgamesdk.util.SPUtil;
import com.ellelix.zcgamesdk.util.Util;

// 公告页：展示公告链接，并记录本次展示时间（每天一次）
public class ZCAnnounceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Util.getIdByName("layout", "zc_announce", Util.AgentType.NORMAL_AGENT));
        AnnounceBean bean = (AnnounceBean) getIntent().getSerializableExtra("announceBean");
        WebView webView = findViewById(Util.getIdByName("id", "zc_announce_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        if (bean != null) {
            webView.loadUrl(bean.getUrl());
        }
        // Stores the display time as epoch milliseconds in string form each time the screen opens,
        // even when no URL was loaded.
        SPUtil.setAnnounceTime(this, String.valueOf(System.currentTimeMillis()));
        findViewById(Util.getIdByName("id", "zc_announce_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
