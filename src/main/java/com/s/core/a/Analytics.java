/*
 * Posts an analytics report to a path through ApiClient.request and logs the outcome. A reply body
 * is parsed into an ApiResponse, and the optional listener hears only of reports the server
 * accepted.
 */
package com.s.core.a;

import android.content.Context;

import com.s.core.b.Logger2;
import com.s.core.c.ApiResponse;
import com.s.core.g.ApiCallback;
import com.s.core.g.ApiClient;

import java.util.Map;

public final class Analytics {

    public static void report(Context context, String path, Map<String, String> params) {
        // Passes no listener, so the outcome is only logged.
        report(context, path, params, null);
    }

    public static void report(Context context, final String path, Map<String, String> params, final ReportListener listener) {
        ApiClient.request(context, 2, path, params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                ApiResponse apiResponse = new ApiResponse(response);
                // A delivered request can still be rejected, so the listener is called only when
                // the parsed response reports success.
                if (apiResponse.success) {
                    Logger2.info("Analytics " + path + " 提交成功");
                    if (listener != null) {
                        listener.onReported(apiResponse);
                    }
                } else {
                    Logger2.error("Analytics " + path + " 提交失败，error is " + apiResponse.message);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Transport failures are only logged and never reach the listener.
                Logger2.error("Analytics " + path + " 提交失败，error is " + message);
            }
        });
    }

}
