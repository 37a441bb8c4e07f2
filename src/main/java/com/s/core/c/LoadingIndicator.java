package com.s.core.c;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * 加载中提示框；显示与关闭都排到主线程执行（先后顺序不变）
 */
public class LoadingIndicator {

    private final Context context;

    ProgressDialog dialog;

    public LoadingIndicator(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void showProgressDialog(String message) {
        new Handler(context.getMainLooper()).post(new LoadingIndicator$1(this, message));
    }

    public void dismissProgressDialog() {
        new Handler(context.getMainLooper()).post(new LoadingIndicator$2(this));
    }
}
