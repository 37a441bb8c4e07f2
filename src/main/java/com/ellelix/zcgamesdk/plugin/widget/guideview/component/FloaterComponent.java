/*
 * Supplies a guide-view component: it inflates a layout found by name and gives a fixed anchor of
 * 6, a start fit and zero x and y offsets.
 */
package com.ellelix.zcgamesdk.plugin.widget.guideview.component;

import android.view.LayoutInflater;
import android.view.View;

import com.ellelix.zcgamesdk.plugin.widget.guideview.Component;
import com.ellelix.zcgamesdk.util.Util;

/**
 * 左悬浮球
 */
public class FloaterComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        // A null root leaves the new view without a parent or layout params until the caller
        // attaches it.
        return inflater.inflate(Util.getIdByName("layout", "zc_floater_component"), null);
    }

    @Override
    public int getAnchor() {
        return 6;
    }

    @Override
    public int getFitPosition() {
        return FIT_START;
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
