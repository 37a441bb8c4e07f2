package com.s.xx.permissions;

public interface PermissionListener {
    void onRequestSuccess();
}
