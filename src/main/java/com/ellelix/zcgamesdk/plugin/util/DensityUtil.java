/*
 * Converts dp to pixels with system density, rounding: 3 dp at 1.5 gives 5.
 */
package com.ellelix.zcgamesdk.plugin.util;

import android.content.res.Resources;

public class DensityUtil {

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
