/*
 * Shows a toast with the given text, short for makeText and long for toastInfo.
 */
package com.ellelix.zcgamesdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastView {

    public static void makeText(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    // 需要多停留的提示
    public static void toastInfo(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
