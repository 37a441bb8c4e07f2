/*
 * Exposes the SDK version string as a constant through a static getter.
 */
package com.ellelix.zcgamesdk;

public class ZCSDKVersion {
    private static final String VERSION = "1.2.0";

    public static String getSDKVersion() {
        return VERSION;
    }
}
