/*
 * Binds a mobile number by SMS code and then opens the sub-account switch screen. onCreate loads
 * the layout, looks up the views by resource name and wires their listeners. The code button
 * checks the number, asks the server for an SMS code and, on success, runs a countdown that keeps
 * the button disabled. The confirm button checks the number and code, sends the bind request,
 * stores the number in the shared UserInfo on success and leaves through gotoNext. onDestroy
 * cancels any countdown still running.
 */
package com.ellelix.zcgamesdk.plugin.module.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelix.zcgamesdk.plugin.ZCSwitchSubaccountActivity;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.module.base.BaseActivity;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.ToastView;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

import retrofit2.Call;

public class ZCLoginBindActivity extends BaseActivity {
    /**
     * Application context, used for toasts so that callbacks arriving late do not need this
     * activity's context.
     */
    private Context mContext;
    private EditText zc_login_bind_mobile, zc_login_bind_encrypt;
    private TextView zc_login_bind_encrypt_btn, zc_login_bind_confirm;
    private AlertDialog mDialog;              // 退出确认弹窗
    private CountDownTimer mTimer_r;          // 重获验证码倒计时器
    /**
     * Seconds left on the resend label, counted down from 60 by onTick; when it reaches 0 the next
     * tick re-enables the button.
     */
    private int progress_r;                   // 验证码倒计时
    /**
     * Written by the confirm click and read by its success callback, so the value stored in
     * UserInfo is the number that was sent.
     */
    private String mobile;
    private ConfigUtil cfg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getApplicationContext();

        setContentView(Util.getIdByName("layout", "zc_login_bind", Util.AgentType.NORMAL_AGENT));      // 加载布局

        // Views must be looked up before initListener attaches listeners to them.
        init();
        initListener();
        if (cfg==null){
            cfg = ConfigUtil.ins(this);
        }
    }

    private void initListener() {
        zc_login_bind_mobile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    zc_login_bind_mobile.setCursorVisible(true);// 再次点击显示光标
                }
                // Returning false lets the EditText's own touch handling (focus, keyboard) still
                // run.
                return false;
            }
        });

        zc_login_bind_encrypt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    zc_login_bind_encrypt.setCursorVisible(true);// 再次点击显示光标
                }
                return false;
            }
        });

        // 返回
        findViewById(Util.getIdByName("id", "zc_login_bind_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoNext();
            }
        });
        // 获取验证码
        zc_login_bind_encrypt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zc_login_bind_mobile.setCursorVisible(false);// 隐藏光标
                zc_login_bind_encrypt.setCursorVisible(false);// 隐藏光标

                // 获取并验证手机号
                String mobile = zc_login_bind_mobile.getText().toString().trim();
                if (!Util.checkMobile(mobile)) {
                    ToastView.makeText(mContext, "请输入正确的手机号码");
                    return;
                }
                // The button stays disabled until the request fails or the countdown ends;
                // startTimer_R disables it again.
                zc_login_bind_encrypt_btn.setEnabled(false);// 防止多次点击

                //直接获取验证码
                Call call = PluginApi.service().smsCode(mobile, "101");
                // The call goes to the base activity's manageCall before its result is handled
                // through the repository callback.
                manageCall(call);
                LoginRepository.INSTANCE.anyCallbackNeedError(call, new ResultCallBack<Object>() {

                    @Override
                    public void onSuccess(Object t) {
                        startTimer_R();
                        ToastView.toastInfo(mContext, "短信验证码已发送，请注意查收短信");
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastView.makeText(mContext, errorMsg);
                        // Re-enabled only on failure, so the user can retry at once; on success
                        // the countdown controls the button.
                        zc_login_bind_encrypt_btn.setEnabled(true);
                    }
                });
            }
        });
        // 绑定
        zc_login_bind_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in the field, not a local, because onSuccess reads it after the request
                // returns.
                mobile = zc_login_bind_mobile.getText().toString().trim();
                if (!Util.checkMobile(mobile)) {
                    ToastView.makeText(mContext, "请输入正确的手机号码");
                    return;
                }

                String code = zc_login_bind_encrypt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastView.makeText(mContext, "验证码不能为空");
                    return;
                }

                // Disabled to stop repeat bind requests while one is in flight; both callbacks
                // enable it again.
                zc_login_bind_confirm.setEnabled(false);
                Call call = PluginApi.service().bindMobile(mobile, code);
                manageCall(call);
                LoginRepository.INSTANCE.anyCallbackNeedError(call, new ResultCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        zc_login_bind_confirm.setEnabled(true);
                        // Updates the shared user data before leaving, so the next screen can see
                        // the bound number.
                        UserInfo.getInstance().setMobile(mobile);
                        ToastView.makeText(mContext, "绑定成功");
                        gotoNext();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastView.makeText(mContext, errorMsg);
                        zc_login_bind_confirm.setEnabled(true);
                    }
                });
            }
        });
    }

    // 初始化控件
    private void init() {
        zc_login_bind_mobile = findViewById(Util.getIdByName("id", "zc_login_bind_mobile"));
        zc_login_bind_encrypt = findViewById(Util.getIdByName("id", "zc_login_bind_encrypt"));
        zc_login_bind_encrypt_btn = findViewById(Util.getIdByName("id", "zc_login_bind_encrypt_btn"));
        zc_login_bind_confirm = findViewById(Util.getIdByName("id", "zc_login_bind_confirm"));
    }

    // 跳转页面
    private void gotoNext() {
        // Reached from the back view and from a successful bind; finish() below removes this
        // screen from the back stack.
        Intent intent = new Intent(this, ZCSwitchSubaccountActivity.class);
        startActivity(intent);
        overridePendingTransition(Util.getIdByName("anim", "anim_marquee_in"), Util.getIdByName("anim", "anim_marquee_out"));
        finish();
    }

    // 倒计时
    private void startTimer_R() {
        zc_login_bind_encrypt_btn.setEnabled(false);
        progress_r = 60;
        // The 62 s span leaves time for more than 60 one-second ticks. onTick runs once at start
        // and shows 60s, then counts down to 1s; the tick at about 60 s finds progress_r at 0,
        // restores the label and cancels. onFinish therefore has nothing to do.
        mTimer_r = new CountDownTimer(62*1000, 1000) {
            @Override
            public void onTick(long l) {
                if (progress_r > 0) {
                    // With progress_r at 60 the label reads "重新获取 60s"; the value is decremented
                    // after it is shown.
                    zc_login_bind_encrypt_btn.setText("重新获取 " + String.valueOf(progress_r) + "s");
                    progress_r--;
                } else {
                    zc_login_bind_encrypt_btn.setEnabled(true);
                    zc_login_bind_encrypt_btn.setText("重新获取");
                    // Cancelling from inside onTick stops further ticks and clears mTimer_r, so a
                    // later startTimer_R creates a new timer.
                    stopTimer_R();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        mTimer_r.start();
    }

    // 关闭倒计时
    private void stopTimer_R() {
        // A null check allows calls when no timer was started or it has already been stopped, as
        // in onDestroy after a finished countdown.
        if (mTimer_r != null) {
            mTimer_r.cancel();
            mTimer_r = null;
        }
    }

    // 实名认证未完成时确认是否退出游戏
    private void showDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new AlertDialog.Builder(this).create();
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
            public void onClick(View view) {
                for (int i = 0; i < Util.getActivityList().size(); i++) {
                    Util.getActivityList().get(i).finish();
                }
                mDialog.dismiss();
            }
        });
        btnR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its ticks stop updating the button after the activity is
        // destroyed.
        stopTimer_R();
    }
}
