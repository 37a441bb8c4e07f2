/*
 * Builds the WindowManager layout parameters for the two SDK overlay windows: the draggable
 * floater icon and the hidden strip along the bottom of the screen. Both are app-level,
 * non-focusable, full-screen RGBA windows, and both get an extra private flag set by reflection.
 * The icon's starting spot comes from saved SharedPreferences coordinates, falling back to a
 * default derived from the configured sdk_icon_position and the screen size that PluginFloater
 * measured in show().
 */
package com.ellelix.zcgamesdk.plugin.floater;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.plugin.util.DensityUtil;
import com.ellelix.zcgamesdk.util.AgentUtil;
import com.ellelix.zcgamesdk.util.SPUtil;

import java.lang.reflect.Field;

public class FloaterUtil {
    /**
     * The icon window is anchored top-left, so x and y are pixel offsets from that corner. Its
     * height is fixed at 44dp and its width wraps the content.
     */
    static WindowManager.LayoutParams createFloaterLayoutParams(Context context, PluginFloater floater) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        // The default position is passed to SPUtil as the fallback value, so a coordinate saved
        // there takes precedence over it.
        params.x = SPUtil.getFloaterX(context, (int) getDefaultPosition(floater)[0]);
        params.y = SPUtil.getFloaterY(context, (int) getDefaultPosition(floater)[1]);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = DensityUtil.dip2px(44);
        hookParams(params);
        return params;
    }

    static WindowManager.LayoutParams createHiddenLayoutParams(PluginFloater floater) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        params.x = 0;
        params.y = 0;
        // Bottom gravity with zero offsets places this strip flush with the bottom edge. Its width
        // is the full measured screen width and its height is 80dp.
        params.gravity = Gravity.BOTTOM;
        params.width = floater.mScreenWidth;
        params.height = DensityUtil.dip2px(80);
        hookParams(params);
        return params;
    }

    /**
     * Sets PRIVATE_FLAG_NO_MOVE_ANIMATION in privateFlags by reflection, since neither field is
     * public API. If a field is missing or inaccessible, the exception is printed and the params
     * are used without the flag.
     */
    private static void hookParams(WindowManager.LayoutParams params) {
        try {
            Class<?> clazz = Class.forName("android.view.WindowManager$LayoutParams");
            Field fieldFlags = clazz.getField("privateFlags");
            Field fieldNoMoveAnimation = clazz.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION");
            fieldFlags.setInt(params, fieldFlags.getInt(params) | fieldNoMoveAnimation.getInt(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position 0 puts the icon 4.3dp from the left edge, centred vertically (screen height / 2
     * minus 26.5dp). Any other value chooses a row through getDefaultHeight and a side through
     * AgentUtil: 4.3dp from the left, or 44dp plus 4.3dp in from the right.
     */
    private static double[] getDefaultPosition(PluginFloater floater) {
        double[] position;

        if (ConfigBean.getInstance().getGame().getSdk_icon_position() == 0) {
            position = new double[]{DensityUtil.dip2px(4.3f), floater.mScreenHeight / 2 - DensityUtil.dip2px(26.5f)};
        } else {
            position = new double[]{0, getDefaultHeight(floater)};
            if (AgentUtil.isLeftFloater())
                position[0] = DensityUtil.dip2px(4.3f);
            else
                position[0] = floater.mScreenWidth - DensityUtil.dip2px(44) - DensityUtil.dip2px(4.3f);
        }
        return position;
    }

    private static double getDefaultHeight(PluginFloater floater) {
        double defaultHeight = floater.mScreenHeight / 2 - DensityUtil.dip2px(26.5f);

        double rowHeight;
        if (ZCProxy.screenOrientation == 0) {
            rowHeight = (double) floater.mScreenHeight / 3;
        } else {
            rowHeight = (double) floater.mScreenHeight / 5;
        }
        // The value mod 5 picks one of five rows, centred at (row - 0.5) row heights and raised by
        // 22dp. Example with a 1080px height and the /5 divisor, so rowHeight is 216: position 2
        // gives 1.5*216 = 324 minus 22dp. Position 5 gives -0.5*216 + 5*216 = 972 minus 22dp,
        // which is the bottom row.
        double height = (ConfigBean.getInstance().getGame().getSdk_icon_position() % 5 - 0.5) * rowHeight
                - DensityUtil.dip2px(22);
        if (ConfigBean.getInstance().getGame().getSdk_icon_position() % 5 == 0) {
            height += 5 * rowHeight;
        }
        return height;
    }
}
