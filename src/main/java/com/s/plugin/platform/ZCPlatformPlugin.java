/*
 * Adapts ZCProxy to the PlatformPlugin contract. Login, account switch and lifecycle calls go to
 * ZCProxy, payment creates an order through PluginApi and pays its signature with Alipay, and
 * results reach the game as numeric codes through SYSDKPlatform.callBack. The inner Receiver,
 * registered in init, turns ZCProxy events into those codes. setRoleInfo fills the shared
 * GameRoleInfo and uses the remembered role id and level to choose a create, login or levelup
 * analytics event.
 */
package com.s.plugin.platform;

import android.app.Activity;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.ZCSDKEventReceiver;
import com.ellelix.zcgamesdk.model.GameRoleInfo;
import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.model.RechargeBean;
import com.ellelix.zcgamesdk.plugin.pay.alipay.Alipay;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.s.core.a.Analytics;
import com.s.core.b.RealNameVerifier;
import com.s.core.b.SdkConfig;
import com.s.core.plugin.PlatformPlugin;
import com.sy.framework.platform.SYSDKPlatform;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * ZC渠道的平台插件：SY的接口调用ZCProxy，ZC的事件转成SY回调码
 */
public class ZCPlatformPlugin extends PlatformPlugin {

    // 本渠道在SY平台的编号
    public static final String PLATFORM_ID = "zc";

    // 游戏内购买的商品类型（会员卡为 VIP_CARD）
    private static final String GOODS_TYPE = "GAME_RECHARGE";

    // 已上报登录的角色与最近的等级，用来区分 login / levelup
    private String loggedRoleId;
    /**
     * Set on every setRoleInfo call, even when no event is sent, so levelup compares only with the
     * previous call.
     */
    private String lastLevel;

    private static void callBack(int code, Map<String, String> params) {
        SYSDKPlatform.getInstance().callBack(code, params);
    }

    /**
     * Returns a mutable HashMap, so callers can add keys, as the login callback does.
     */
    private static Map<String, String> param(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    @Override
    public void init(Activity activity) {
        // Stored in the inherited field that pay and the real-name dialog use, so both depend on
        // init having run.
        this.activity = activity;
        // If present, direction must be an integer string. Otherwise parseInt throws
        // NumberFormatException before ZCProxy.init runs.
        String direction = SdkConfig.getInstance().getInitParams().get("direction");
        if (direction != null) {
            ZCProxy.screenOrientation = Integer.parseInt(direction);
        }
        ZCProxy.init(activity, new Receiver());
    }

    @Override
    public void login() {
        ZCProxy.startLogin(null);
    }

    @Override
    public void accountSwitch() {
        ZCProxy.clearLoginInfo(null);
    }

    @Override
    public void pay(Map<String, String> params) {
        // The order request sends "1", the productPrice entry, GOODS_TYPE, and all game params
        // serialized as one JSON object string.
        LoginRepository.INSTANCE.anyCallbackNeedError(activity,
                PluginApi.service().pay("1", params.get("productPrice"), GOODS_TYPE, new JSONObject(params).toString()),
                true, new ResultCallBack<RechargeBean>() {
                    @Override
                    public void onSuccess(final RechargeBean result) {
                        // The Alipay outcome maps to code 7 on success and to 8 for pending, error
                        // or cancel, each with the order number under orderId.
                        new Alipay(activity, result.getSignature(), new Alipay.AlipayResultCallBack() {
                            @Override
                            public void onSuccess() {
                                callBack(7, param("orderId", result.getOrder_no()));
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onDealing() {
                                callBack(8, param("orderId", result.getOrder_no()));
                            }

                            @Override
                            public void onError(int error_code) {
                                callBack(8, param("orderId", result.getOrder_no()));
                            }

                            @Override
                            public void onCancel() {
                                callBack(8, param("orderId", result.getOrder_no()));
                            }
                        }).doPay();
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failed order creation also reports 8, but with message in place of
                        // orderId.
                        callBack(8, param("message", error));
                    }
                });
    }

    @Override
    public void setRoleInfo(Map<String, String> params) {
        // Sequence for one role: isNewRole=1 reports create and clears loggedRoleId, so the next
        // call reports login. A changed roleLevel then reports levelup, and a repeat of the same
        // level reports nothing. A different roleId reports login.
        String roleId = params.get("roleId");
        String level = params.get("roleLevel");
        GameRoleInfo info = GameRoleInfo.getInstance();
        info.setRole_id(roleId);
        info.setRole(params.get("roleName"));
        info.setZone(params.get("zoneName"));
        info.setGame_name(SdkConfig.getInstance().getInitParams().get("name"));

        String event;
        if ("1".equals(params.get("isNewRole"))) {
            event = "create";
            loggedRoleId = null;
        } else if (roleId == null || !roleId.equals(loggedRoleId)) {
            event = "login";
            loggedRoleId = roleId;
        } else if (level != null && !level.equals(lastLevel)) {
            event = "levelup";
        } else {
            // 同一角色、等级未变（如支付后的刷新），无事件
            event = null;
        }
        lastLevel = level;
        if (event != null) {
            // The report copies all game params and adds event and the current SubAccount's uid.
            Map<String, String> report = new HashMap<>(params);
            report.put("event", event);
            report.put("uid", SubAccount.getInstance().getId());
            Analytics.report(activity, "report/role", report);
        }
    }

    @Override
    public void exit() {
        // 使用游戏自己的退出确认框
        callBack(10, null);
    }

    @Override
    public void release() {
        // release and onDestroy both end in ZCProxy.onDestroy.
        ZCProxy.onDestroy();
    }

    @Override
    public void onPause() {
        ZCProxy.onPause();
    }

    @Override
    public void onResume() {
        ZCProxy.onResume();
    }

    @Override
    public void onDestroy() {
        ZCProxy.onDestroy();
    }

    /**
     * ZC事件 → SY回调码
     */
    private class Receiver implements ZCSDKEventReceiver {

        /**
         * Codes: 1 init success, 2 init failure, 3 login success, 4 login failure, 5 logout.
         * Failures carry the text under message.
         */
        @Override
        public void onZCInitSuccess() {
            callBack(1, null);
        }

        @Override
        public void onZCInitFailed(String msg) {
            callBack(2, param("message", msg));
        }

        @Override
        public void onZCLoginSuccess(SubAccount account) {
            final String uid = account.getId();
            Map<String, String> params = param("userId", uid);
            params.put("token", UserInfo.getToken(ZCProxy.cfg));
            params.put("platformId", PLATFORM_ID);
            // Login is reported before any real-name check, so the game gets userId, token and
            // platformId even for an unverified account.
            callBack(3, params);
            // An unauthenticated account then gets the verifier dialog. Its status arrives later
            // as code 13 with the same userId.
            if (!account.isAuthenticated()) {
                new RealNameVerifier(activity, uid, new RealNameVerifier.Callback() {
                    @Override
                    public void onVerified(String status) {
                        Map<String, String> result = param("real_name_status", status);
                        result.put("userId", uid);
                        callBack(13, result);
                    }
                }).show();
            }
        }

        @Override
        public void onZCLoginFailed(String msg) {
            callBack(4, param("message", msg));
        }

        @Override
        public void onZCLogout() {
            callBack(5, null);
        }
    }
}
