package com.ellelix.zcgamesdk.plugin.pay.alipay;

import android.content.Context;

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

    }

    public interface AlipayResultCallBack {
        void onSuccess();
        void onComplete();
        void onDealing();
        void onError(int error_code);
        void onCancel();
    }
}
