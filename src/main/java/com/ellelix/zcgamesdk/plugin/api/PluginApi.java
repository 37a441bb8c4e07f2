/*
 * Builds and caches the plugin module's Retrofit service. service() compares the zc.api.url system
 * property with the URL the cache was built from, and rebuilds the client and service whenever
 * they differ.
 */
package com.ellelix.zcgamesdk.plugin.api;

import android.content.Context;

import com.ellelix.zcgamesdk.http.converter.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * 插件模块的 Retrofit 入口；请求头与签名由 PluginApiHeaderInterceptor 添加
 */
public class PluginApi {

    public static Context context;

    private static PluginService sService;
    private static String sBaseUrl;

    public static synchronized PluginService service() {
        String baseUrl = System.getProperty("zc.api.url", "https://sdk.api-host.example/");
        // The first call rebuilds, and so does any call after zc.api.url is set to another host.
        // Otherwise the cached instance is returned unchanged.
        if (sService == null || !baseUrl.equals(sBaseUrl)) {
            sBaseUrl = baseUrl;
            // Each rebuild creates a fresh OkHttpClient with 10 s connect and read timeouts, and
            // the shared header interceptor is attached to it.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(PluginApiHeaderInterceptor.INSTANCE)
                    .build();
            sService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(PluginService.class);
        }
        return sService;
    }
}
