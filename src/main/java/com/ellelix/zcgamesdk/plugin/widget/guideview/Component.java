package com.ellelix.zcgamesdk.plugin.widget.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 引导层上贴在高亮目标旁的说明视图
 */
public interface Component {
    int FIT_START = 16;     // 放在目标右侧（目标靠左）
    int FIT_END = 48;       // 放在目标左侧（目标靠右）

    View getView(LayoutInflater inflater);

    /** 6：贴在目标旁，与目标垂直居中（Guide 只有这一种摆法） */
    int getAnchor();

    int getFitPosition();

    /** 横向偏移，单位 dp */
    int getXOffset();

    /** 纵向偏移，单位 dp */
    int getYOffset();
}
