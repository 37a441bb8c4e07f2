/*
 * Wraps one lazily created, non-cancellable ProgressDialog and posts every show and hide onto the
 * context's main looper, so callers may use it from any thread. show calls dismiss first and then
 * reuses the same dialog with a new message.
 */
package com.s.core.b;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class LoadingDialog {

    private Context context;

    private ProgressDialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    protected void show(final String message) {
        dismiss();
        // Android dialogs must be touched on the UI thread, hence the post to the main looper.
        Handler mainHandler = new Handler(getContext().getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    dialog = new ProgressDialog(getContext());
                }
                dialog.setMessage(message);
                dialog.setCanceledOnTouchOutside(false);
                // Neither back press nor outside touch closes it, so only dismiss does.
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    protected void dismiss() {

        // This check runs on the calling thread before any post, so a show still queued reads as
        // not showing and is left alone.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        Handler mainHandler = new Handler(getContext().getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
                dialog.hide();
            }
        });
    }

}
