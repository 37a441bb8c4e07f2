package com.s.core.g;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.s.core.b.Logger2;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * SY接口客户端：异步POST表单到 sy.api.url + path，结果回到主线程
 */
public final class ApiClient {

    private static final OkHttpClient client = new OkHttpClient();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param type 请求方式，2 为表单POST（目前唯一使用的方式）
     */
    public static void request(Context context, int type, String path, Map<String, String> params, final ApiCallback callback) {
        String url = System.getProperty("sy.api.url", "https://api.sy-host.example/") + path;
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Logger2.debug("request " + url + " " + params);
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                post(callback, -1, String.valueOf(e.getMessage()), false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                if (response.isSuccessful()) {
                    post(callback, 0, text, true);
                } else {
                    post(callback, response.code(), response.message(), false);
                }
            }
        });
    }

    private static void post(final ApiCallback callback, final int code, final String text, final boolean ok) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(text);
                } else {
                    callback.onFailure(code, text);
                }
            }
        });
    }
}
