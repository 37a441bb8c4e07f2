// 游戏助手（加速器）SDK 悬浮窗的替身：在 Activity 内容区右侧挂一个小按钮，可移除
package com.ssy185.sdk.gamehelper.widget.floater;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PluginFloater {
    private static PluginFloater instance;
    private View view;

    public static PluginFloater newInstance() {
        if (instance == null) {
            instance = new PluginFloater();
        }
        return instance;
    }

    public void show(Activity activity, Template template) {
        hide();
        TextView tv = new TextView(activity);
        tv.setText("加速");
        tv.setTextColor(0xFFFFFFFF);
        tv.setPadding(16, 8, 16, 8);
        tv.setBackgroundColor(template.color);
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        view = tv;
    }

    public View getView() {
        return view;
    }

    public boolean isShown() {
        return view != null;
    }

    public void hide() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
