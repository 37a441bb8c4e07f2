// 游戏助手（加速器）SDK 入口的替身：记住 Activity 与模板，显示/隐藏悬浮按钮，点击弹出助手提示框
package com.ssy185.sdk.gamehelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.ssy185.sdk.gamehelper.widget.floater.PluginFloater;
import com.ssy185.sdk.gamehelper.widget.floater.Template;

public class GameHelper {
    private static GameHelper instance;
    private Activity activity;
    private Template template = Template.BLUE;

    public static GameHelper getInstance() {
        if (instance == null) {
            instance = new GameHelper();
        }
        return instance;
    }

    public void init(Activity activity, Template template) {
        this.activity = activity;
        this.template = template;
    }

    public Template getTemplate() {
        return template;
    }

    public void showFloater() {
        if (activity != null) {
            PluginFloater.newInstance().show(activity, template);
        }
    }

    // 悬浮按钮点击后弹出助手提示框
    public void dialogClick() {
        View v = PluginFloater.newInstance().getView();
        if (v == null) {
            return;
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(activity).setTitle("游戏助手").setMessage("游戏助手已开启")
                        .setPositiveButton("知道了", null).show();
            }
        });
    }
}
