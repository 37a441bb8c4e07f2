// 游戏助手（加速器）SDK 悬浮窗模板的替身：四种配色
package com.ssy185.sdk.gamehelper.widget.floater;

public enum Template {
    GREEN(0xFF4AC553), YELLOW(0xFFF5C400), ORANGE(0xFFFF8C1A), BLUE(0xFF3A8DFF);

    public final int color;

    Template(int color) {
        this.color = color;
    }
}
