/*
 * The logged-in user, kept as a process-wide singleton. It also serves as the type that login and
 * user-info responses are parsed into, with static helpers that store the token in ConfigUtil
 * preferences. setUserinfo copies every instance field of a parsed response into the singleton by
 * reflection, so code holding the singleton sees the new values without a new reference. Only
 * mobile, ID card, real name and the verification flag have setters, for local updates after
 * login. Game holds the game ID and rebate type.
 */
package com.ellelix.zcgamesdk.util;

import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.model.VipBean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前登录用户（单例），同时是登录/用户信息接口的数据模型
 */
public class UserInfo {
    /**
     * getToken returns an empty string when no token has been stored.
     */
    private static final String KEY_TOKEN = "token";
    private static UserInfo instance;

    private String id;
    private String username;
    private String nickname;
    private String mobile;
    private String token;
    private String idcard;
    private String realname;
    /**
     * The login routing treats only 1 as verified.
     */
    private int is_verify_realname;
    private String avatar;
    private int point;
    private String balance;
    private int lottery_chance;
    private String sdk_icon;
    private int sdk_tmpl;
    private String app_name;
    private String app_scheme;
    private String app_shortname;
    private String app_pkg_name_android;
    private String service_tel;
    private String service_wechat;
    private String service_qq;
    private int service_qq_type;
    private String service_wx;
    private String tousu_qq;
    private int tousu_qq_type;
    private String qqun;
    private String qqun_key_android;
    /**
     * setUserinfo copies whatever the parsed object holds, null included, over these defaults.
     */
    private List<SubAccount> accounts = new ArrayList<>();
    private List<VipBean> vip_card = new ArrayList<>();
    /**
     * A null game left by setUserinfo is replaced lazily in getGame.
     */
    private Game game = new Game();

    public static UserInfo getInstance() {
        // Created on first use and then kept; setUserinfo updates this same object in place.
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public static String getToken(ConfigUtil cfg) {
        return cfg.getString(KEY_TOKEN, "");
    }

    /**
     * Writes only to preferences; the token field itself is set by setUserinfo.
     */
    public static void setToken(ConfigUtil cfg, String token) {
        cfg.putString(KEY_TOKEN, token);
    }

    // 用接口返回的数据覆盖当前用户信息
    public void setUserinfo(UserInfo u) {
        // A null response is ignored, and the current user stays as it was.
        if (u == null) {
            return;
        }
        try {
            // Covers only fields declared in this class, skipping statics so the instance
            // reference and key constant are left alone. Nested lists and the Game object are
            // copied by reference.
            for (Field f : UserInfo.class.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(this, f.get(u));
                }
            }
        } catch (IllegalAccessException e) {
            // Fields copied before the failure keep their new values.
            throw new IllegalStateException(e);
        }
    }

    public String getId() { return id; }

    public String getUsername() { return username; }

    public String getNickname() { return nickname; }

    public String getMobile() { return mobile; }

    public void setMobile(String mobile) { this.mobile = mobile; }

    public String getToken() { return token; }

    public String getIdcard() { return idcard; }

    public void setIdcard(String idcard) { this.idcard = idcard; }

    public void setRealname(String realname) { this.realname = realname; }

    public int getIs_verify_realname() { return is_verify_realname; }

    public void setIs_verify_realname(int is_verify_realname) { this.is_verify_realname = is_verify_realname; }

    public String getAvatar() { return avatar; }

    public int getPoint() { return point; }

    public String getBalance() { return balance; }

    public int getLottery_chance() { return lottery_chance; }

    public String getSdk_icon() { return sdk_icon; }

    public int getSdk_tmpl() { return sdk_tmpl; }

    public String getApp_name() { return app_name; }

    public String getApp_scheme() { return app_scheme; }

    public String getApp_shortname() { return app_shortname; }

    public String getApp_pkg_name_android() { return app_pkg_name_android; }

    public String getService_tel() { return service_tel; }

    public String getService_wechat() { return service_wechat; }

    public String getService_qq() { return service_qq; }

    public int getService_qq_type() { return service_qq_type; }

    public String getService_wx() { return service_wx; }

    public String getTousu_qq() { return tousu_qq; }

    public int getTousu_qq_type() { return tousu_qq_type; }

    public String getQqun() { return qqun; }

    public String getQqun_key_android() { return qqun_key_android; }

    public List<SubAccount> getAccounts() { return accounts; }

    public List<VipBean> getVip_card() { return vip_card; }

    public Game getGame() {
        // Callers never get null here.
        return game != null ? game : (game = new Game());
    }

    // 用户所在游戏：id、返利类型
    public static class Game {
        private String id;
        private int rebate_type;

        public String getId() { return id; }

        public int getRebate_type() { return rebate_type; }
    }
}
