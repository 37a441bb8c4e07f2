/*
 * Builds one shared Retrofit instance whose OkHttp client signs and decorates each outgoing
 * request. getRetrofit creates the engine lazily. The constructor sets a 10-second connect and
 * read timeout, adds the header interceptor, then adds a logging interceptor. The interceptor
 * reads the static context at request time. Without a context, requests pass through untouched.
 * With one, the request parameters plus APPID, NONCE and TIMESTAMP are sorted, joined, salted with
 * the game key and MD5-hashed into a SIGN header, sent beside device, network and app headers.
 */
package com.ellelix.zcgamesdk.http;

import android.content.Context;
import android.os.Build;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.ZCSDKVersion;
import com.ellelix.zcgamesdk.http.converter.GsonConverterFactory;
import com.ellelix.zcgamesdk.http.converter.ScalarsConverterFactory;
import com.ellelix.zcgamesdk.plugin.util.AppInfo;
import com.ellelix.zcgamesdk.util.ChannelUtil;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.Constant;
import com.ellelix.zcgamesdk.util.Logger;
import com.ellelix.zcgamesdk.util.MD5Util;
import com.ellelix.zcgamesdk.util.StringRandom;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;
import com.ellelix.zcgamesdk.util.emulator.EmulatorCheckUtil;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public final class ZCHttpEngine {

    private final Retrofit retrofit;

    /**
     * Read from the zc.api.url system property when the class loads, with a built-in fallback; the
     * single Retrofit instance captures it when it is constructed.
     */
    private static String BASE_URL = System.getProperty("zc.api.url", "https://sdk.api-host.example/");

    /**
     * The interceptor checks this on every request, so it may be set before or after the engine is
     * built.
     */
    private static Context context;

    // volatile 保证操作的内存可见性
    private static volatile ZCHttpEngine sInstance = null;
    // sInstance不为空说明之前已经被创建过
    private static ZCHttpEngine getInstance() {
        if(sInstance == null){
            synchronized(ZCHttpEngine.class){
                // This second check inside the lock stops two threads that both saw null from each
                // building an engine.
                if(sInstance == null){
                    sInstance = new ZCHttpEngine();
                }
            }
        }
        return sInstance;
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

    // 构造函数创建OkHttpClient和Retrofit
    private ZCHttpEngine() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);

        // headerInterceptor is a field initializer, which Java runs before this constructor body,
        // so it is non-null here. It is added before the logger, so logged requests already carry
        // the signed headers.
        builder.addInterceptor(headerInterceptor);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT);
        builder.addInterceptor(logging);
        // 调试模式下打印Body
        if (Logger.debug()) {
            // BODY level also prints the request headers, including SIGN, Authorization and IMEI.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        OkHttpClient client = builder.build();
        // 创建Retrofit
        retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .baseUrl(BASE_URL)
                .build();

    }

    private Interceptor headerInterceptor = chain -> {
        Request originalRequest = chain.request();
        Request request = originalRequest;
        // Without a context the request is forwarded unchanged, with no SIGN or device headers.
        if (context != null) {
            // 获取全部请求参数
            TreeMap<String, String> params = new TreeMap<>();
            RequestBody formBody = originalRequest.body();
            // Only form-encoded POST bodies contribute. Other POST bodies and other methods sign
            // just the three fields added below. A repeated form name keeps its last value.
            if ("POST".equals(originalRequest.method()) && formBody instanceof FormBody) {
                FormBody postBody = (FormBody) formBody;
                for (int i = 0; i < postBody.size(); i++) {
                    params.put(postBody.name(i), postBody.value(i));
                }
            } else if("GET".equals(originalRequest.method())) {
                Set<String> paramKeySet = originalRequest.url().queryParameterNames();
                Iterator<String> iterator = paramKeySet.iterator();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    // queryParameter returns the first value of a repeated name, so only that
                    // value is signed.
                    params.put(key, originalRequest.url().queryParameter(key));
                }
            }

            ConfigUtil config = ConfigUtil.ins(context);
            String contentType = "application/x-www-form-urlencoded";
            String networkType = Util.isWifiConnect(context) ? "wifi_network" : "mobile_network";
            String deviceModel = Build.MODEL;
            String factoryCode = Build.MANUFACTURER;
            String systemVersion = "(Android " + Build.VERSION.RELEASE + ")";
            // The height includes the status bar. For example, width 1080, height 2160 and a
            // status bar of 80 give 1080x2240.
            String screenWH = String.valueOf(Util.screenWidth()) + "x" + String.valueOf(Util.screenHeight() + Util.statusBarHeight());
            String channel = ChannelUtil.getChannel(context);

            String appid = ZCProxy.mGameId;
            String nonce = StringRandom.getStringRandom(8);
            String timestamp = Util.getTimeMillis();

            // The callback is empty; only the returned flag is used, sent as EMULATOR 1 or 0.
            boolean isEmulator = EmulatorCheckUtil.getSingleInstance().readSysProperty(context, info -> {
            });

            String emulator = isEmulator?"1":"0";
            // These are put after the request parameters, so they overwrite any same-named
            // parameter.
            params.put("APPID", appid);
            params.put("NONCE", nonce);
            params.put("TIMESTAMP", timestamp);
            String signtemp = "";
            Iterator<String> iterator = params.keySet().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                // Example: a=1 plus APPID=g, NONCE=n and TIMESTAMP=t gives
                // &APPID=g&NONCE=n&TIMESTAMP=t&a=1, since uppercase keys sort before lowercase
                // ones.
                signtemp = signtemp + "&" + key + "=" + params.get(key);
            }
            // This drops the leading &. params is never empty here because the three fields above
            // are always present. The game key is then appended with no separator, and the MD5 hex
            // is uppercased.
            signtemp = signtemp.substring(1, signtemp.length());
            signtemp += ZCProxy.mGameKey;
            String sign = MD5Util.MD5(signtemp).toUpperCase();
            String url = request.url().toString();
            // header() replaces a same-named header, while addHeader() adds another one beside it.
            request = request.newBuilder()
                    .addHeader("Authorization", UserInfo.getToken(config))
                    .addHeader("Content-Type", contentType)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", factoryCode + deviceModel + systemVersion)
                    .header("APPNAME", Constant.APP_NAME)
                    .header("User-Agent", factoryCode + deviceModel + systemVersion)
                    .header("VERSION", ZCSDKVersion.getSDKVersion())
                    .header("IMEI", Util.getIMEI(context))
                    .header("NETWORK", networkType)
                    .header("SCREEN", screenWH)
                    .addHeader("CONNECTION", "close")
                    .header("APPID", appid)
                    .header("TIMESTAMP", timestamp)
                    .header("NONCE", nonce)
                    .header("SIGN", sign)
                    .header("CHANNEL", channel)
                    .header("EMULATOR",  emulator)
                    .header("GAME-VERSION-NAME", AppInfo.getAppVersionName(context))
                    .header("GAME-VERSION-CODE", String.valueOf(AppInfo.getAppVersionCode(context)))
                    .url(url)
                    .build();
        }
        return chain.proceed(request);
    };

    /**
     * The first call builds the engine; later calls return the same Retrofit.
     */
    public static Retrofit getRetrofit() {
        return getInstance().retrofit;
    }

}
