package com.sy.framework;

import java.util.Map;

/**
 * SDK事件回调，code含义见接入文档（1 初始化成功 … 14 实名制查询失败）
 */
public interface SYSDKListener {
    void onCallBack(int code, Map<String, String> params);
}
