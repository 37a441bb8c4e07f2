/*
 * Settings holder that Guide reads through package-private fields. Each setter returns this for
 * chaining. createGuide passes this same object, not a copy, so later changes reach an existing
 * Guide.
 */
package com.ellelix.zcgamesdk.plugin.widget.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导层参数
 */
public class GuideBuilder {
    View targetView;
    /**
     * -1 means unset; Guide uses them only when both are non-negative.
     */
    int targetX = -1, targetY = -1;
    int alpha = 150;
    /**
     * Raw values added to the hole's left and right sides; the top and bottom are never padded.
     */
    int paddingLeft, paddingRight;
    /**
     * Any value other than 0 gives the rounded rectangle.
     */
    int graphStyle = 1;  // 0 圆形，1 圆角矩形
    boolean overlayTarget = false;
    OnVisibilityChangedListener listener;
    /**
     * The order of addComponent calls sets both the child order and the pairing in onLayout.
     */
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    /** 目标在屏幕上的左上角（悬浮窗里的目标用它定位） */
    public GuideBuilder setTargetPosition(int x, int y) {
        targetX = x;
        targetY = y;
        return this;
    }

    /** 遮罩透明度 0~255 */
    public GuideBuilder setAlpha(int alpha) {
        // Passed to Color.argb unchanged; nothing here checks the range.
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder setHighTargetPaddingLeft(int padding) {
        paddingLeft = padding;
        return this;
    }

    public GuideBuilder setHighTargetPaddingRight(int padding) {
        paddingRight = padding;
        return this;
    }

    public GuideBuilder setHighTargetGraphStyle(int style) {
        graphStyle = style;
        return this;
    }

    /** true 时目标也被遮住，不挖空 */
    public GuideBuilder setOverlayTarget(boolean overlay) {
        overlayTarget = overlay;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }
}
