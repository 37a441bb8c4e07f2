/*
 * Drop zone shown while the floater is dragged: a translucent overlay with a centered hint whose
 * text and color switch between the inactive and active states. The caller adds it to a
 * WindowManager and removes it again. The attached flag turns repeated attach or detach calls into
 * no-ops. getLocationRect gives the hint's on-screen bounds for the drag code to hit-test.
 */
package com.ellelix.zcgamesdk.plugin.floater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellelix.zcgamesdk.plugin.util.DensityUtil;

/**
 * 拖动悬浮球时屏幕底部显示的隐藏区域，把悬浮球拖进来即隐藏
 */
@SuppressLint("ViewConstructor")
public class FloaterHiddenView extends FrameLayout {
    private boolean attached = false;
    private WindowManager.LayoutParams mLayoutParams;
    private TextView mHint;

    FloaterHiddenView(Context context, PluginFloater floater) {
        super(context);
        mLayoutParams = FloaterUtil.createHiddenLayoutParams(floater);
        mHint = new TextView(context);
        mHint.setTextSize(12);
        mHint.setTextColor(Color.WHITE);
        mHint.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(12);
        mHint.setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.parseColor("#66000000"));
        addView(mHint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        inactive();
    }

    /*悬浮球进入隐藏区域*/
    void active() {
        mHint.setText("松手隐藏悬浮球，翻转手机可重新显示");
        mHint.setBackgroundColor(Color.parseColor("#ccff5d5d"));
    }

    void inactive() {
        mHint.setText("拖到此处隐藏悬浮球");
        mHint.setBackgroundColor(Color.parseColor("#99000000"));
    }

    /*隐藏图标在屏幕上的位置，未显示时为空*/
    Rect getLocationRect() {
        // Before attaching, this returns an empty Rect, and an empty Rect contains no point, so
        // any hit test against it fails.
        if (!attached) {
            return new Rect();
        }
        int[] location = new int[2];
        mHint.getLocationOnScreen(location);
        // The bounds come from the hint, not the whole overlay; a hint at (100, 1800) sized 300x80
        // gives Rect(100, 1800, 400, 1880).
        return new Rect(location[0], location[1], location[0] + mHint.getWidth(), location[1] + mHint.getHeight());
    }

    void attachToWindow(WindowManager windowManager) {
        if (!attached) {
            windowManager.addView(this, mLayoutParams);
            attached = true;
        }
    }

    void detachFromWindow(WindowManager windowManager) {
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
    }
}
