/*
 * Real-name verification screen shown during login. The user enters a name and ID number, which
 * are sent to the auth API. On success they are stored in UserInfo, and the user moves on to
 * binding a phone or choosing a sub-account. When verify_realname_model is 3, verification is
 * mandatory: the secondary button becomes an exit that confirms and then kills the game.
 * Otherwise, that button skips ahead to the same next step. The back key does nothing, so the
 * buttons are the only way off this screen.
 */
package com.ellelix.zcgamesdk.plugin.module.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.plugin.ZCAuthAgreementActivity;
import com.ellelix.zcgamesdk.plugin.ZCSwitchSubaccountActivity;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.module.base.BaseActivity;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.SPUtil;
import com.ellelix.zcgamesdk.util.ToastView;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

import retrofit2.Call;

public class ZCLoginAuthActivity extends BaseActivity {
    private TextView zc_login_auth_text;
    private TextView zc_login_auth_confirm;
    private TextView zc_login_idcard;
    private TextView zc_login_realname;
    private TextView zc_login_auth_back;

    private ConfigUtil cfg;

    private Context mContext;
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is used for toasts and SPUtil lookups, so those calls do not
        // hold onto this Activity.
        mContext = getApplicationContext();

        setContentView(Util.getIdByName("layout", "zc_login_auth", Util.AgentType.NORMAL_AGENT));
        init();
        initListener();

        if (cfg == null) {
            cfg = ConfigUtil.ins(this);
        }
    }

    private void initListener() {
        zc_login_auth_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Model 3 makes verification compulsory. Leaving then means quitting through the
                // confirmation dialog; with any other model, the user simply proceeds unverified.
                if (ConfigBean.getInstance().getVerify_realname_model() == 3) {
                    showDialog();
                } else {
                    gotoNext();
                }
            }
        });
        zc_login_auth_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input made only of spaces counts as empty and is
                // rejected before any request is sent.
                final String realname = zc_login_realname.getText().toString().trim();

                if (TextUtils.isEmpty(realname)) {
                    ToastView.makeText(mContext, "姓名不能为空");
                    return;
                }

                final String idcard = zc_login_idcard.getText().toString().trim();

                if (TextUtils.isEmpty(idcard)) {
                    ToastView.makeText(mContext, "身份证号不能为空");
                    return;
                }

                // Disabling the button blocks duplicate submissions while the request is in
                // flight. onComplete turns it back on.
                zc_login_auth_confirm.setClickable(false);

                Call call = PluginApi.service().auth(realname, idcard);

                // The call is handed to BaseActivity's manageCall before it is enqueued through
                // LoginRepository.
                manageCall(call);
                LoginRepository.INSTANCE.anyCallback(call, new ResultCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The local UserInfo is marked verified and given the submitted values
                        // only after the server accepts them, so a failed request leaves it
                        // unchanged.
                        UserInfo.getInstance().setIs_verify_realname(1);
                        UserInfo.getInstance().setRealname(realname);
                        UserInfo.getInstance().setIdcard(idcard);
                        ToastView.makeText(mContext, "实名认证成功");
                        gotoNext();
                    }

                    @Override
                    public void onComplete() {
                        // This re-enables the button whatever the outcome, so the user can retry
                        // after an error.
                        zc_login_auth_confirm.setClickable(true);
                    }
                });
            }
        });
    }

    private void init() {
        zc_login_auth_text = findViewById(Util.getIdByName("id", "zc_login_auth_text"));
        zc_login_auth_confirm = findViewById(Util.getIdByName("id", "zc_login_auth_confirm"));
        zc_login_idcard = findViewById(Util.getIdByName("id", "zc_login_idcard"));
        zc_login_realname = findViewById(Util.getIdByName("id", "zc_login_realname"));
        zc_login_auth_back = findViewById(Util.getIdByName("id", "zc_login_auth_back"));

        // The label reflects the same model check as the click handler: exit when verification is
        // compulsory, "later" otherwise.
        if (ConfigBean.getInstance().getVerify_realname_model() == 3) {
            zc_login_auth_back.setText("退出游戏");
        } else {
            zc_login_auth_back.setText("稍后认证");
        }

        // LinkMovementMethod is what lets the ClickableSpan below receive taps. Without it, the
        // agreement link would be drawn but would not respond.
        zc_login_auth_text.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "根据《网络游戏管理暂行办法》相关规定，游戏用户需要进行实名认证，点击阅读详细《防沉迷条款》。";
        SpannableStringBuilder spannableStringBuilder = SpannableStringBuilder.valueOf(text);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(
                        ContextCompat.getColor(
                                ZCLoginAuthActivity.this,
                                Util.getIdByName(
                                        "color",
                                        "color_primary",
                                        Util.AgentType.NORMAL_AGENT)));
            }

            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(ZCLoginAuthActivity.this, ZCAuthAgreementActivity.class);
                startActivity(intent);
            }
        }, text.length() - 8, text.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        zc_login_auth_text.setText(spannableStringBuilder);
    }

    private void gotoNext() {
        // The user is sent to phone binding only when SPUtil reports exactly 2 logins for this
        // username and the stored mobile fails Util.checkMobile. Any other case goes to
        // sub-account selection.
        if (SPUtil.getLoginNum(mContext, UserInfo.getInstance().getUsername()) == 2 && !Util.checkMobile(UserInfo.getInstance().getMobile())) {
            startActivity(new Intent(this, ZCLoginBindActivity.class));
        } else {
            startActivity(new Intent(this, ZCSwitchSubaccountActivity.class));
        }
        // Finishing after the transition keeps the user from returning to this screen, which would
        // be ignored by the back key anyway.
        overridePendingTransition(Util.getIdByName("anim","anim_marquee_in"),Util.getIdByName("anim","anim_marquee_out"));
        finish();
    }

    private void showDialog() {
        // Any dialog still open is dismissed first, so repeated exit taps never stack dialogs.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new AlertDialog.Builder(this).create();
        // The custom layout is set on the window after show(), so the dialog's own content, which
        // is installed when it is first shown, does not replace it.
        mDialog.show();
        mDialog.getWindow().setContentView(Util.getIdByName("layout", "zc_dialog_switch", Util.AgentType.NORMAL_AGENT));
        TextView title = mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_title"));
        TextView desc = mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_desc"));
        TextView btnL = mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_btn1"));
        TextView btnR = mDialog.getWindow().findViewById(Util.getIdByName("id", "zc_dialog_btn2"));
        title.setText("温馨提示");
        desc.setText("实名认证尚未完成，确认退出游戏？");
        btnL.setText("确认退出");
        btnR.setText("继续认证");
        btnL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every activity in Util's list is finished before ZCProxy.kill() ends the game.
                for (int i = 0; i < Util.getActivityList().size(); i++) {
                    Activity activity = Util.getActivityList().get(i);
                    activity.finish();
                }
                mDialog.dismiss();
                ZCProxy.kill();
            }
        });
        btnR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Left empty on purpose: the system back key is swallowed, so the user must choose one of the
     * on-screen actions.
     */
    @Override
    public void onBackPressed() {

    }
}
