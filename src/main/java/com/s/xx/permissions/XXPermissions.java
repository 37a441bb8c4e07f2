/*
 * Fluent permission request: with, permission and constantRequest configure a builder. request
 * first checks that each permission is declared in the manifest. If all are already granted,
 * hasPermission is called at once. Otherwise a PermissionFragment carrying the array, flag and
 * callback is added to the Activity; it asks the system, reports through hasPermission and
 * noPermission, and removes itself.
 */
package com.s.xx.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态权限请求：已授予的直接回调；其余由一个无界面的Fragment申请并接收结果，
 * 不依赖宿主Activity转发 onRequestPermissionsResult
 */
public final class XXPermissions {

    private final Activity activity;
    private String[] permissions;
    private boolean constant;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /**
     * 被拒绝后是否继续申请（直到永久拒绝）
     */
    public XXPermissions constantRequest(boolean constant) {
        this.constant = constant;
        return this;
    }

    /**
     * Must be called before request, which iterates this array and hands the same array to the
     * fragment.
     */
    public XXPermissions permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(OnPermission call) {
        checkManifest();
        List<String> denied = denied(activity, permissions);
        if (denied.isEmpty()) {
            // When all are granted, including every request below API 23, the full array is
            // reported with isAll true and no fragment is added.
            call.hasPermission(Arrays.asList(permissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.constant = constant;
        fragment.call = call;
        activity.getFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
    }

    public static void gotoPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Throws PermissionException naming the first undeclared permission. It throws with null when
     * package info is missing or the manifest requests no permissions.
     */
    private void checkManifest() {
        String[] declared;
        try {
            declared = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            declared = null;
        }
        if (declared == null) {
            throw new PermissionException(null);
        }
        List<String> list = Arrays.asList(declared);
        for (String permission : permissions) {
            if (!list.contains(permission)) {
                throw new PermissionException(permission);
            }
        }
    }

    /**
     * Below API 23 there are no runtime checks, so the list stays empty and everything counts as
     * granted.
     */
    static List<String> denied(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }

    /**
     * 无界面Fragment：申请权限并接收结果
     */
    public static final class PermissionFragment extends Fragment {

        /**
         * Lets onRequestPermissionsResult ignore results for requests this fragment did not make.
         */
        private static final int REQUEST_CODE = 0x5e;

        String[] permissions;
        boolean constant;
        OnPermission call;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // 系统重建的实例没有申请参数和回调：移除，由重建后的宿主重新申请
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            // call is cleared once results are delivered, so a later result is ignored.
            if (requestCode != REQUEST_CODE || call == null) {
                return;
            }
            Activity activity = getActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean quick = false;
            if (perms.length == 0) {
                // 申请被打断时结果为空，视为取消：全部未授予
                denied.addAll(Arrays.asList(permissions));
            }
            for (int i = 0; i < perms.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(perms[i]);
                } else {
                    denied.add(perms[i]);
                    // 拒绝后不再提示理由，即“不再询问”
                    quick |= !activity.shouldShowRequestPermissionRationale(perms[i]);
                }
            }
            // Example with CAMERA and RECORD_AUDIO: CAMERA is granted and RECORD_AUDIO is denied
            // but still shows a rationale, so quick stays false. With constant set, only
            // RECORD_AUDIO is asked again. Without it, the caller gets hasPermission([CAMERA],
            // false) and then noPermission([RECORD_AUDIO], false). An empty result re-asks all
            // permissions in constant mode.
            if (constant && !denied.isEmpty() && !quick) {
                requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
                return;
            }
            OnPermission result = call;
            call = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                result.hasPermission(granted, true);
                return;
            }
            // A partial grant reports hasPermission with isAll false before noPermission. quick is
            // true if any denied permission no longer shows a rationale.
            if (!granted.isEmpty()) {
                result.hasPermission(granted, false);
            }
            result.noPermission(denied, quick);
        }
    }
}
