/*
 * Runs an Alipay payment for a prebuilt order string and reports the outcome through
 * AlipayResultCallBack. doPay calls PayTask.payV2 with ZCProxy.activity on a new background
 * thread, then posts the result to a Handler on the main looper, so every callback runs on the UI
 * thread. The resultStatus value selects exactly one of onSuccess, onDealing, onCancel or onError,
 * and onComplete always follows it.
 */
package com.ellelix.zcgamesdk.plugin.pay.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.ellelix.zcgamesdk.ZCProxy;

import java.util.Map;

public class Alipay {
    public static final int ERROR_RESULT = 1;
    public static final int ERROR_PAY = 2;
    public static final int ERROR_NETWORK = 3;

    private String mParams;
    private AlipayResultCallBack mCallback;


    public Alipay(Context context, String params, AlipayResultCallBack callback) {
        mParams = params;
        mCallback = callback;
    }

    public void doPay() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow returns, which is why it runs off the main
                // thread; only the resultStatus entry of the returned map is read.
                Map<String, String> result = new PayTask(ZCProxy.activity).payV2(mParams, true);
                final String status = result.get("resultStatus");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(status)) {
                            mCallback.onSuccess();
                        } else if ("8000".equals(status)) {
                            mCallback.onDealing();
                        } else if ("6001".equals(status)) {
                            mCallback.onCancel();
                        } else if ("6002".equals(status)) {
                            mCallback.onError(ERROR_NETWORK);
                        } else {
                            // Any other status, including a missing resultStatus that reads as
                            // null, is reported as ERROR_PAY.
                            mCallback.onError(ERROR_PAY);
                        }
                        mCallback.onComplete();
                    }
                });
            }
        }).start();
    }

    public interface AlipayResultCallBack {
        void onSuccess();
        void onComplete();
        void onDealing();
        void onError(int error_code);
        void onCancel();
    }
}
