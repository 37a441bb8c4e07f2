/*
 * Account-and-password login screen. It looks up its layout and views by resource name and checks
 * both fields. It sends the login request through the Retrofit API and hands the call to
 * LoginRepository. On success it stores the token, copies the returned user into the UserInfo
 * singleton, bumps that account's login count and routes to the next screen. The button stays
 * disabled from the request until onComplete. Pressing back reports a cancelled login to the
 * host's receiver, if one is set, and closes the screen.
 */
package com.ellelix.zcgamesdk.plugin.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.http.ZCApi;
import com.ellelix.zcgamesdk.http.ZCHttpEngine;
import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.plugin.ZCSwitchSubaccountActivity;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.module.base.BaseActivity;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.SPUtil;
import com.ellelix.zcgamesdk.util.ToastView;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

import retrofit2.Call;

// 账号密码登录页
public class ZCLoginActivity extends BaseActivity {
    /**
     * Application context, used for toasts and for the per-account login count.
     */
    private Context mContext;
    private EditText zc_login_account, zc_login_password;
    private TextView zc_login_btn;
    private ConfigUtil cfg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        // Layout and view ids are resolved by name at run time through Util.getIdByName, not
        // through generated R fields.
        setContentView(Util.getIdByName("layout", "zc_login", Util.AgentType.NORMAL_AGENT));
        cfg = ConfigUtil.ins(this);

        zc_login_account = findViewById(Util.getIdByName("id", "zc_login_account"));
        zc_login_password = findViewById(Util.getIdByName("id", "zc_login_password"));
        zc_login_btn = findViewById(Util.getIdByName("id", "zc_login_btn"));
        zc_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Only the account is trimmed; the password is used exactly as typed, so leading or
        // trailing spaces count as part of it.
        String username = zc_login_account.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastView.makeText(mContext, "账号不能为空");
            return;
        }
        String password = zc_login_password.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastView.makeText(mContext, "密码不能为空");
            return;
        }
        // Re-enabled only in onComplete, so a second tap cannot start another request while this
        // one is running.
        zc_login_btn.setEnabled(false);
        Call<UserInfo> call = ZCHttpEngine.getRetrofit().create(ZCApi.class).login(username, password);
        manageCall(call);
        LoginRepository.INSTANCE.anyCallbackNeedError(this, call, true, new ResultCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo user) {
                // The token goes to preferences first, then the whole response is copied into the
                // singleton, and the count is keyed by the username read back from the singleton.
                UserInfo.setToken(cfg, user.getToken());
                UserInfo.getInstance().setUserinfo(user);
                SPUtil.addLoginNum(mContext, UserInfo.getInstance().getUsername());
                // gotoNext reads the count just incremented, so an account's second successful
                // login on this device is the one that can lead to the bind screen.
                gotoNext();
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastView.makeText(mContext, errorMsg);
            }

            @Override
            public void onComplete() {
                zc_login_btn.setEnabled(true);
            }
        });
    }

    // 未实名且后台要求实名 → 实名页；否则同 ZCLoginAuthActivity.gotoNext
    private void gotoNext() {
        UserInfo user = UserInfo.getInstance();
        Class<?> next;
        // Checked in order: an unverified user, while the config's real-name mode is non-zero,
        // goes to real-name entry; otherwise a count of exactly 2 with a mobile that
        // Util.checkMobile rejects goes to phone binding; otherwise sub-account selection.
        // Example: verified, count 3, no mobile goes straight to sub-accounts.
        if (user.getIs_verify_realname() != 1 && ConfigBean.getInstance().getVerify_realname_model() != 0) {
            next = ZCLoginAuthActivity.class;
        } else if (SPUtil.getLoginNum(mContext, user.getUsername()) == 2 && !Util.checkMobile(user.getMobile())) {
            next = ZCLoginBindActivity.class;
        } else {
            next = ZCSwitchSubaccountActivity.class;
        }
        startActivity(new Intent(this, next));
        overridePendingTransition(Util.getIdByName("anim", "anim_marquee_in"), Util.getIdByName("anim", "anim_marquee_out"));
        // Finishing removes login from the back stack, so backing out of the next screen does not
        // return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        if (ZCProxy.zcsdkEventReceiver != null) {
            // The cancel is sent as a login failure; the screen closes whether or not a receiver
            // is registered.
            ZCProxy.zcsdkEventReceiver.onZCLoginFailed("用户取消登录");
        }
        finish();
    }
}
