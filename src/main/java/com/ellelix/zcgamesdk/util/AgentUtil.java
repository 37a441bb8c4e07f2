/*
 * Resolves app settings by preferring the value stored on the UserInfo singleton and falling back
 * to ConfigBean when that value is zero or empty. Each getter is static and only reads these
 * singletons, except the short-name getter, which may first fill ZCProxy.cfg.
 */
package com.ellelix.zcgamesdk.util;

import android.text.TextUtils;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.model.ConfigBean;

public class AgentUtil {

    /**
     * Zero counts as unset, so a user template of 0 yields the config template.
     */
    public static int getSDK_Tmpl() {
        int sdk_tmpl = UserInfo.getInstance().getSdk_tmpl();
        if (sdk_tmpl == 0) {
            sdk_tmpl = ConfigBean.getInstance().getSdk_tmpl();
        }
        return sdk_tmpl;
    }

    public static String getApp_Scheme() {
        String app_scheme = UserInfo.getInstance().getApp_scheme();
        if (TextUtils.isEmpty(app_scheme)) {
            app_scheme = ConfigBean.getInstance().getApp_scheme();
        }
        return app_scheme;
    }

    public static String getApp_Short_Name() {
        // cfg is filled lazily because UserInfo.getToken reads it below; this needs
        // ZCProxy.activity already set.
        if (ZCProxy.cfg == null) {
            ZCProxy.cfg = ConfigUtil.ins(ZCProxy.activity);
        }
        String app_short_name = UserInfo.getInstance().getApp_shortname();
        // Without both a token and a user id, the fixed literal wins over any stored name.
        if (TextUtils.isEmpty(UserInfo.getToken(ZCProxy.cfg)) || TextUtils.isEmpty(UserInfo.getInstance().getId())) {
            app_short_name = "游戏";
        } else {
            if (TextUtils.isEmpty(app_short_name)) {
                app_short_name = ConfigBean.getInstance().getApp_shortname();
            }
        }
        return app_short_name;
    }

    public static String getApp_Pkg_Name() {
        String app_pkg_name = UserInfo.getInstance().getApp_pkg_name_android();
        if (TextUtils.isEmpty(app_pkg_name)) {
            app_pkg_name = ConfigBean.getInstance().getApp_pkg_name_android();
        }
        return app_pkg_name;
    }

    public static String getApp_Name() {
        String app_name = UserInfo.getInstance().getApp_name();
        if (TextUtils.isEmpty(app_name)) {
            app_name = ConfigBean.getInstance().getApp_name();
        }
        return app_name;
    }

    public static boolean isLeftFloater() {
        // Positions below 6 count as left: 5 gives true, 6 gives false.
        return ConfigBean.getInstance().getGame().getSdk_icon_position() < 6;
    }
}
