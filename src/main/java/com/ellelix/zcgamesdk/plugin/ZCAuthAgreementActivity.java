/*
 * Static agreement screen: it inflates its layout, found by resource name, and finishes when the
 * close view is tapped. As a BaseActivity it joins the shared activity list on create and leaves
 * it on destroy.
 */
package com.ellelix.zcgamesdk.plugin;

import android.os.Bundle;
import android.view.View;

import com.ellelix.zcgamesdk.plugin.module.base.BaseActivity;
import com.ellelix.zcgamesdk.util.Util;

// 防沉迷条款
public class ZCAuthAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Util.getIdByName("layout", "zc_auth_agreement", Util.AgentType.NORMAL_AGENT));
        findViewById(Util.getIdByName("id", "zc_auth_agreement_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
