/*
 * Shared constant for the app name the SDK puts in request headers.
 */
package com.ellelix.zcgamesdk.util;

public class Constant {
    // 请求头 APPNAME
    public static final String APP_NAME = "zcgamesdk";
}
