package com.s.xx.permissions;

import java.util.List;

/**
 * 权限请求结果
 */
public interface OnPermission {
    /**
     * @param granted 已授予的权限
     * @param isAll   是否全部授予
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * @param denied 被拒绝的权限
     * @param quick  是否被永久拒绝（只能去设置里打开）
     */
    void noPermission(List<String> denied, boolean quick);
}
