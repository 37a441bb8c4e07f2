package com.ellelix.zcgamesdk.util.emulator;

import android.content.Context;
import android.os.Build;

/**
 * 模拟器检测：依据 Build 指纹、型号、硬件等特征
 */
public class EmulatorCheckUtil {
    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();

    private EmulatorCheckUtil() {
    }

    public static EmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        String manufacturer = lower(Build.MANUFACTURER);
        String found = null;
        if (fingerprint.startsWith("generic") || fingerprint.contains("vbox") || fingerprint.contains("/sdk_gphone")) {
            found = "fingerprint:" + Build.FINGERPRINT;
        } else if (model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for")) {
            found = "model:" + Build.MODEL;
        } else if (hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox") || hardware.contains("nox") || hardware.contains("ttvm")) {
            found = "hardware:" + Build.HARDWARE;
        } else if (manufacturer.contains("genymotion") || product.startsWith("sdk") || product.contains("vbox") || product.contains("nox")) {
            found = "product:" + Build.MANUFACTURER + "/" + Build.PRODUCT;
        }
        if (found != null && callback != null) {
            callback.findEmulator(found);
        }
        return found != null;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }
}
