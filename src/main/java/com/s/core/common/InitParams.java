package com.s.core.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏传入的初始化参数（name、shortName、direction …）
 */
public class InitParams {

    private final Map<String, String> params;

    public InitParams(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }

    public String get(String key) {
        return params.get(key);
    }
}
