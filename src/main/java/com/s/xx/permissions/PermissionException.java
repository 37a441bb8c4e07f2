/*
 * An unchecked exception whose message names the permission missing from the manifest, or gives a
 * general message when the permission is null.
 */
package com.s.xx.permissions;

/**
 * 清单文件中未注册权限时抛出的异常
 */
class PermissionException extends RuntimeException {
    PermissionException(String permission) {
        super(permission == null ? "No permissions are registered in the manifest file" : permission + ": Permissions are not registered in the manifest file");
    }
}
