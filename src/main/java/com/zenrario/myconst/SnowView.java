package com.zenrario.myconst;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

//启动画面上的飘雪
public class SnowView extends View {
    private static final int SNOW_COUNT = 60;
    private final RandomGenerator _random = new RandomGenerator();
    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //每片雪花：x, y, 半径, 下落速度, 横向漂移
    private final float[][] _flakes = new float[SNOW_COUNT][5];

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _paint.setColor(Color.WHITE);
        _paint.setAlpha(200);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (float[] flake : _flakes) {
            reset(flake, w, _random.getRandom((float) h));
        }
    }

    private void reset(float[] flake, int width, float y) {
        flake[0] = _random.getRandom((float) width);
        flake[1] = y;
        flake[2] = _random.getRandom(2f, 6f);
        flake[3] = _random.getRandom(2f, 6f);
        flake[4] = _random.getRandom(-1f, 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        for (float[] flake : _flakes) {
            canvas.drawCircle(flake[0], flake[1], flake[2], _paint);
            flake[1] += flake[3];
            flake[0] += flake[4];
            if (flake[1] > height || flake[0] < 0 || flake[0] > width) {
                reset(flake, width, 0);
            }
        }
        //可见时持续刷新
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
