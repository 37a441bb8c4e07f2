/*
 * Supplies the right-hand counterpart of the left floater component: it uses its own layout and an
 * end fit, with the same anchor of 6 and zero offsets.
 */
package com.ellelix.zcgamesdk.plugin.widget.guideview.component;

import android.view.LayoutInflater;
import android.view.View;

import com.ellelix.zcgamesdk.plugin.widget.guideview.Component;
import com.ellelix.zcgamesdk.util.Util;

/**
 * 右悬浮球
 */
public class FloaterRightComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        // The layout id is looked up at runtime by resource type and name, then inflated with no
        // root view.
        return inflater.inflate(Util.getIdByName("layout", "zc_floater_component_right"), null);
    }

    @Override
    public int getAnchor() {
        return 6;
    }

    @Override
    public int getFitPosition() {
        return FIT_END;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
