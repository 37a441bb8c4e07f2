package com.sy.framework.share;

/**
 * <br/>
 * <b>ClassName:</b> SYSDKShare<br/>
 * <b>Description:</b> 分享功能单例（当前渠道没有分享插件）
 */
public final class SYSDKShare {

    private static SYSDKShare sInstance = null;

    private SYSDKShare() {
    }

    public static SYSDKShare getInstance() {
        if (sInstance == null) {
            sInstance = new SYSDKShare();
        }
        return sInstance;
    }
}
