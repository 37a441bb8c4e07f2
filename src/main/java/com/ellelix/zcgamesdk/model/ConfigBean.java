/*
 * Holds the remote SDK configuration as a process-wide singleton. ZCProxy.init replaces it with
 * the body parsed from the config response, and getInstance creates an empty one on demand when
 * none was set. The fields have no setters and keep the JSON key names, so Gson fills them by
 * matching field names.
 */
package com.ellelix.zcgamesdk.model;

/**
 * SDK 配置（初始化时从接口获取）
 */
public class ConfigBean {
    private static ConfigBean instance;

    private String app_name;
    private String app_scheme;
    private String app_shortname;
    private String app_pkg_name_android;
    private String download_url;
    private String lottery_url;
    private int sdk_tmpl;
    private int verify_realname_model;
    private String service_tel;
    private String service_wechat;
    private String service_qq;
    private int service_qq_type;
    private String service_wx;
    private String tousu_qq;
    private int tousu_qq_type;
    private String qqun;
    private String qqun_key_android;
    private String working_hours;
    private String working_hours_holiday;
    private Game game = new Game();

    /**
     * Before a successful init this returns a blank config whose strings are null and ints are 0;
     * a later setInstance swaps the object, so a reference kept from this call goes stale.
     */
    public static ConfigBean getInstance() {
        if (instance == null) {
            instance = new ConfigBean();
        }
        return instance;
    }

    public static void setInstance(ConfigBean bean) {
        instance = bean;
    }

    public String getApp_name() { return app_name; }

    public String getApp_scheme() { return app_scheme; }

    public String getApp_shortname() { return app_shortname; }

    public String getApp_pkg_name_android() { return app_pkg_name_android; }

    public String getDownload_url() { return download_url; }

    public String getLottery_url() { return lottery_url; }

    public int getSdk_tmpl() { return sdk_tmpl; }

    public int getVerify_realname_model() { return verify_realname_model; }

    public String getService_tel() { return service_tel; }

    public String getService_wechat() { return service_wechat; }

    public String getService_qq() { return service_qq; }

    public int getService_qq_type() { return service_qq_type; }

    public String getService_wx() { return service_wx; }

    public String getTousu_qq() { return tousu_qq; }

    public int getTousu_qq_type() { return tousu_qq_type; }

    public String getQqun() { return qqun; }

    public String getQqun_key_android() { return qqun_key_android; }

    public String getWorking_hours() { return working_hours; }

    public String getWorking_hours_holiday() { return working_hours_holiday; }

    /**
     * Gson sets game to null when the JSON holds "game": null; the getter then installs a fresh
     * Game with all values 0, so callers never get null.
     */
    public Game getGame() {
        return game != null ? game : (game = new Game());
    }

    // 游戏配置：浮标位置、加速器
    public static class Game {
        /**
         * Read from the config's game object; each value is an int that reads 0 when its key is
         * absent.
         */
        private int sdk_icon_position;
        private int enable_accelerator;
        private int tmpl_accelerator;

        public int getSdk_icon_position() { return sdk_icon_position; }

        public int getEnable_accelerator() { return enable_accelerator; }

        public int getTmpl_accelerator() { return tmpl_accelerator; }
    }
}
