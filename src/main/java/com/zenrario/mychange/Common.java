/*
 * Holds static string and boolean constants: a log tag, the required JavaScript names for login
 * and logout, a cache directory suffix, and flags that sit alongside a production and a test game
 * address.
 */
package com.zenrario.mychange;

public class Common {
	/**
	 * Log tag shared as one constant, so every class that uses it writes under the same name.
	 */
	public static final String TAG = "hotgame_log";

	// API接口参数必须的JAVASCIPT:
	public static final String LOGIN_JAVASCRIPT = "HotGame_Android_Login";
	public static final String LOGOUT_JAVASCRIPT = "HotGame_Android_Logout";

	// 沙盒缓存路径
	public static final String APP_CACAHE_DIRNAME = "/webcache";

	//是否非SDK测试模式
	public static final boolean NOSDK_MODEL = false;
	//正式连接地址
    public static final String GAMEURL = "https://cdn2.studio.example/relc_lc2/ver_btgm/index_yougu5.html?sdktype=610";

    //是否测试启动
    public static final boolean DEBUG_MODEL = false; //ceshi
	//测试连接地址
	public static final String GAMEURL_NOSDK = "http://cdn1.studio.example/quick/index.html";
}
