/*
 * Drives SPermission from a started MainActivity under Robolectric by answering its
 * "XXPermissions" fragment by hand. It checks the dialog each refusal shows, the settings screen
 * its button opens, that empty results and a fragment added without a request grant or ask
 * nothing, and that bad requests throw. The helper refuse must be called while a request is
 * pending, since it looks up that fragment.
 */
package com.s.xx.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;

import com.sy.framework.SYSDK;
import com.zenrario.myconst.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start's permission branches: refused (both of SPermission's dialogs), undeclared, and init without params. */
@RunWith(RobolectricTestRunner.class)
public class SPermissionTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    // the player refuses the system's permission request
    private static AlertDialog refuse(Activity activity) {
        // Idles the main looper so the fragment added by the pending request is committed before
        // the lookup by tag finds it.
        shadowOf(activity.getMainLooper()).idle();
        // -1 is PackageManager.PERMISSION_DENIED, the result the system reports when the player
        // refuses.
        activity.getFragmentManager().findFragmentByTag("XXPermissions").onRequestPermissionsResult(0x5e,
                new String[]{PHONE}, new int[]{-1});
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void refusedPermissionsShowTheirDialogsAndBadRequestsThrow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first refusal answers the request MainActivity itself makes at start, so its dialog
        // cannot be dismissed by cancelling.
        AlertDialog force = refuse(main);
        assertEquals("请允许获取手机状态权限，用于识别设备、保障帐号安全", shadowOf(force).getMessage());
        assertFalse(shadowOf(force).isCancelable());
        new SPermission(main).checkPermission(new String[]{PHONE}, "需要权限", false, null);
        AlertDialog missing = refuse(main);
        assertEquals("需要权限", shadowOf(missing).getMessage());
        // The refusal dialog's positive button must start the app's details screen in system
        // settings, read back from the started activities.
        missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // an interrupted request (empty results) grants nothing; a fragment the system restores asks nothing
        new SPermission(main).checkPermission(new String[]{PHONE}, "需要权限", false, () -> fail("granted"));
        shadowOf(main.getMainLooper()).idle();
        main.getFragmentManager().findFragmentByTag("XXPermissions").onRequestPermissionsResult(0x5e, new String[0], new int[0]);
        // A fragment added under another tag, with no request behind it, must remove itself once
        // committed.
        main.getFragmentManager().beginTransaction().add(new XXPermissions.PermissionFragment(), "restored").commit();
        shadowOf(main.getMainLooper()).idle();
        assertNull(main.getFragmentManager().findFragmentByTag("restored"));

        assertThrows(PermissionException.class, () -> XXPermissions.with(main)
                .permission(new String[]{Manifest.permission.CAMERA}).request(null));
        assertThrows(RuntimeException.class, () -> SYSDK.getInstance().init(main, null));
    }
}
