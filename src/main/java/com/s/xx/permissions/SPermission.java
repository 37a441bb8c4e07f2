/*
 * Wraps an XXPermissions request for one activity. The listener is told only when every permission
 * is granted. In force mode, any partial grant or denial opens a dialog that cannot be cancelled,
 * sends the user to settings and ends the process. In normal mode, a denial reported as quick
 * opens a dialog that can be cancelled and offers settings. Every other outcome is silent.
 */
package com.s.xx.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.s.core.c.DebugLog;
import com.s.core.e.StringResources;

import java.util.List;

/**
 * <br/>
 * <b>ClassName:</b> Android 权限请求工具类<br/>
 */
public class SPermission {
	/**
	 * Hosts both the permission request and both dialogs.
	 */
	private Activity mActivity;

	public SPermission(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 检查权限
	 *
	 * @param permissions    请求权限
	 * @param isForce        是否强制显示
	 * @param permissionListener 监听器
	 */
	public void checkPermission(String[] permissions, final String title, final boolean isForce,
								final PermissionListener permissionListener) {

		// isForce goes to constantRequest. The listener never hears about a denial, only about a
		// full grant.
		XXPermissions.with(mActivity).constantRequest(isForce).permission(permissions).request(new OnPermission() {
			@Override
			public void hasPermission(List<String> granted, boolean isAll) {
				DebugLog.debug("请求成功的权限组 granted:" + granted + ", isAll:" + isAll);
				if (isAll) {
					permissionListener.onRequestSuccess();
				} else if (isForce) {
					showForcePermissionDialog(title);
				}
			}

			@Override
			public void noPermission(List<String> denied, boolean quick) {
				DebugLog.debug("请求失败的权限组 denied:" + denied + ", quick:" + quick);
				if (isForce) {
					showForcePermissionDialog(title);
				} else if(quick) {
					showMissingPermissionDialog(title);
				}
			}
		});
	}

	/**
	 * 缺少必要权限的提示弹窗
	 *
	 * @param title 提示文字
	 */
	private void showMissingPermissionDialog(String title) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		alertDialog.setTitle(StringResources.getInstance().getString("hint"));
		alertDialog.setMessage(title);
		// Back or an outside tap can dismiss this dialog, which skips the jump to settings.
		alertDialog.setCancelable(true);
		alertDialog.setPositiveButton(StringResources.getInstance().getString("got_it"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				XXPermissions.gotoPermissionSettings(mActivity);
			}
		});

		alertDialog.show();
	}

	/**
	 * 强制必须打开权限的提示弹窗
	 *
	 * @param title 提示文字
	 */
	private void showForcePermissionDialog(String title) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
		alertDialog.setTitle(StringResources.getInstance().getString("hint"));
		alertDialog.setMessage(title);
		// Back and outside taps cannot dismiss this dialog, so the button, which ends the app, is
		// the only way out.
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(StringResources.getInstance().getString("got_it"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 前往设置界面
				XXPermissions.gotoPermissionSettings(mActivity);

				// 关闭应用
				android.os.Process.killProcess(android.os.Process.myPid());
				// The process ends right after settings is requested, so a grant made there takes
				// effect only after a restart.
				System.exit(0);
			}
		});

		alertDialog.show();
	}
}
