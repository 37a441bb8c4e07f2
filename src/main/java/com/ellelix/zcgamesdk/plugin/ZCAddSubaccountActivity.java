/*
 * Screen for creating a sub-account. It checks the typed name, posts it through
 * PluginService.addSubaccount, and on success appends the returned account to the logged-in user's
 * account list and closes. manageCall ties the request to this activity, so leaving the screen
 * cancels it; LoginRepository delivers results on the main thread.
 */
package com.ellelix.zcgamesdk.plugin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.module.base.BaseActivity;
import com.ellelix.zcgamesdk.util.ToastView;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

import retrofit2.Call;

// 添加小号
public class ZCAddSubaccountActivity extends BaseActivity {
    /**
     * Application context used for toasts, which may appear after finish().
     */
    private Context mContext;
    private EditText zc_add_subaccount_name;
    private TextView zc_add_subaccount_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        setContentView(Util.getIdByName("layout", "zc_add_subaccount", Util.AgentType.NORMAL_AGENT));
        zc_add_subaccount_name = findViewById(Util.getIdByName("id", "zc_add_subaccount_name"));
        zc_add_subaccount_confirm = findViewById(Util.getIdByName("id", "zc_add_subaccount_confirm"));
        findViewById(Util.getIdByName("id", "zc_add_subaccount_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        zc_add_subaccount_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so a name of only spaces is rejected like an empty
                // one.
                String name = zc_add_subaccount_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastView.makeText(mContext, "小号名称不能为空");
                    return;
                }
                // Blocks repeat taps while the request is pending; onComplete turns the button
                // back on after either outcome.
                zc_add_subaccount_confirm.setEnabled(false);
                Call<SubAccount> call = PluginApi.service().addSubaccount(name);
                manageCall(call);
                // This variant shows no loading dialog and no automatic toast, so onFailure shows
                // the message itself.
                LoginRepository.INSTANCE.anyCallbackNeedError(call, new ResultCallBack<SubAccount>() {
                    @Override
                    public void onSuccess(SubAccount account) {
                        // Adds to the accounts list inside UserInfo's shared instance, so other
                        // screens reading that list see the new entry.
                        UserInfo.getInstance().getAccounts().add(account);
                        ToastView.makeText(mContext, "添加成功");
                        finish();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastView.makeText(mContext, errorMsg);
                    }

                    @Override
                    public void onComplete() {
                        zc_add_subaccount_confirm.setEnabled(true);
                    }
                });
            }
        });
    }
}
