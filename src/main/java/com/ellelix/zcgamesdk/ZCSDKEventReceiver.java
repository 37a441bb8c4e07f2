/*
 * Callbacks the SDK fires toward the game: init result, login result, and logout when login info
 * is cleared.
 */
package com.ellelix.zcgamesdk;

import com.ellelix.zcgamesdk.model.SubAccount;

/**
 * ZC SDK 事件回调（由游戏侧/聚合适配层实现）
 */
public interface ZCSDKEventReceiver {
    void onZCInitSuccess();

    void onZCInitFailed(String msg);

    void onZCLoginSuccess(SubAccount account);

    // 登录界面按返回离开，未登录
    void onZCLoginFailed(String msg);

    void onZCLogout();
}
