/*
 * Each method maps one fixed key to a typed read or write on the ConfigUtil preferences file. Most
 * take a Context and go through ConfigUtil.ins; the guide-flag and pay-method pairs take a
 * ConfigUtil directly. Missing keys fall back to defaults: an empty string for the JSON and time
 * values, true for both flags, a caller-given value for the floater position, and zero for login
 * counts.
 */
package com.ellelix.zcgamesdk.util;

import android.content.Context;

/**
 * SDK 本地存储项
 */
public class SPUtil {
    private static final String ACTIVE_LIST = "active_list_json";
    private static final String GIFT_LIST = "gift_list_json";
    private static final String COUPON_LIST = "coupon_list_json";
    private static final String ANNOUNCE_TIME = "announce_time";
    private static final String FIRST_GUIDE = "first_guide";
    private static final String FLOATER_X = "floater_x";
    private static final String FLOATER_Y = "floater_y";
    private static final String WX_PAY = "wx_pay_method";
    /**
     * Prefix joined with the username, one counter per account: "abc" gives login_num_abc, and a
     * null username gives login_num_null.
     */
    private static final String LOGIN_NUM = "login_num_";

    public static String getActiveListJson(Context c) {
        return ConfigUtil.ins(c).getString(ACTIVE_LIST, "");
    }

    public static String getGiftListJson(Context c) {
        return ConfigUtil.ins(c).getString(GIFT_LIST, "");
    }

    public static String getCouponListJson(Context c) {
        return ConfigUtil.ins(c).getString(COUPON_LIST, "");
    }

    // 悬浮球红点检查时记住看过的活动/礼包/代金券列表
    public static void setActiveListJson(Context c, String json) {
        ConfigUtil.ins(c).putString(ACTIVE_LIST, json);
    }

    public static void setGiftListJson(Context c, String json) {
        ConfigUtil.ins(c).putString(GIFT_LIST, json);
    }

    public static void setCouponListJson(Context c, String json) {
        ConfigUtil.ins(c).putString(COUPON_LIST, json);
    }

    // 上次显示公告的时间（毫秒字符串）
    public static String getAnnounceTime(Context c) {
        return ConfigUtil.ins(c).getString(ANNOUNCE_TIME, "");
    }

    public static void setAnnounceTime(Context c, String millis) {
        ConfigUtil.ins(c).putString(ANNOUNCE_TIME, millis);
    }

    public static boolean getFirstGuide(ConfigUtil cfg) {
        // True until something stores false.
        return cfg.getBoolean(FIRST_GUIDE, true);
    }

    public static void setIsFirstGuide(ConfigUtil cfg, boolean first) {
        cfg.putBoolean(FIRST_GUIDE, first);
    }

    public static int getFloaterX(Context c, int def) {
        // The caller's default is returned until a position has been saved.
        return ConfigUtil.ins(c).getInt(FLOATER_X, def);
    }

    public static void setFloaterX(Context c, int x) {
        ConfigUtil.ins(c).putInt(FLOATER_X, x);
    }

    public static int getFloaterY(Context c, int def) {
        return ConfigUtil.ins(c).getInt(FLOATER_Y, def);
    }

    public static void setFloaterY(Context c, int y) {
        ConfigUtil.ins(c).putInt(FLOATER_Y, y);
    }

    public static boolean isWxPayMethod(ConfigUtil cfg) {
        // WeChat is treated as chosen until another choice is saved.
        return cfg.getBoolean(WX_PAY, true);
    }

    public static void setWxPayMethod(ConfigUtil cfg, boolean wx) {
        cfg.putBoolean(WX_PAY, wx);
    }

    // 账号登录次数
    public static int getLoginNum(Context c, String username) {
        return ConfigUtil.ins(c).getInt(LOGIN_NUM + username, 0);
    }

    public static void addLoginNum(Context c, String username) {
        // Reads the stored count and writes count + 1; after two successful logins on a fresh
        // install the value is 2, the number the login screen's routing checks.
        ConfigUtil.ins(c).putInt(LOGIN_NUM + username, getLoginNum(c, username) + 1);
    }
}
