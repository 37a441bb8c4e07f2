/*
 * Wraps one ProgressDialog, created by the first show task and reused later, so a second show only
 * changes the message. Each call posts a task to the context's main looper.
 */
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
        // Callable off the main thread; the dialog is touched only inside the posted task.
        new Handler(context.getMainLooper()).post(new ShowTask(this, message));
    }

    public void dismissProgressDialog() {
        new Handler(context.getMainLooper()).post(new DismissTask(this));
    }

    static class ShowTask implements Runnable {
        final LoadingIndicator indicator;
        final String message;

        ShowTask(LoadingIndicator indicator, String message) {
            this.indicator = indicator;
            this.message = message;
        }

        @Override
        public void run() {
            if(indicator.dialog == null) {
                indicator.dialog = new ProgressDialog(indicator.getContext());
            }

            indicator.dialog.setMessage(this.message);
            // Neither an outside touch nor the back key closes it, so the caller must post a
            // dismiss.
            indicator.dialog.setCanceledOnTouchOutside(false);
            indicator.dialog.setCancelable(false);
            indicator.dialog.show();
        }
    }

    static class DismissTask implements Runnable {
        final LoadingIndicator indicator;

        DismissTask(LoadingIndicator indicator) {
            this.indicator = indicator;
        }

        @Override
        public void run() {
            // Relies on a show having been posted earlier on this instance, because only ShowTask
            // creates the dialog.
            indicator.dialog.cancel();
            indicator.dialog.dismiss();
        }
    }
}
