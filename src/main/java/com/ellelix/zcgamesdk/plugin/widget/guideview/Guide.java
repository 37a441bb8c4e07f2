/*
 * Shows a dimming overlay on an activity's decor view, with a hole around one target and
 * explanation views placed beside it; any touch removes it. show measures the target once, builds
 * a MaskView whose children are the components' views in list order, and attaches it to the decor
 * view. dismiss detaches it. mMask is the only state: non-null means showing, so repeated show or
 * dismiss calls do nothing. The listener hears onShown after attaching and onDismiss after
 * removal.
 */
package com.ellelix.zcgamesdk.plugin.widget.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 引导层：盖在 Activity 上的半透明遮罩，挖空高亮目标，说明视图贴在目标旁；点击任意处关闭
 */
public class Guide {
    /**
     * The builder is shared, not copied; onDraw and onLayout read its fields on every pass, so
     * later setter calls still affect a showing guide.
     */
    private final GuideBuilder mBuilder;
    private MaskView mMask;

    Guide(GuideBuilder builder) {
        mBuilder = builder;
    }

    public void show(Activity activity) {
        if (mMask != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The target rectangle is fixed here; if the target moves afterwards, the hole stays where
        // it was.
        mMask = new MaskView(activity, targetRect(decor));
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Child i is later paired with components.get(i) in onLayout, so the list must not change
        // while the guide is showing.
        for (Component component : mBuilder.components) {
            mMask.addView(component.getView(inflater), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Added last, so the mask draws over everything already in the decor view.
        decor.addView(mMask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mBuilder.listener != null) {
            mBuilder.listener.onShown();
        }
    }

    public void dismiss() {
        if (mMask == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mMask.getParent();
        if (parent != null) {
            parent.removeView(mMask);
        }
        // Cleared before onDismiss, so a listener can call show again from that callback.
        mMask = null;
        if (mBuilder.listener != null) {
            mBuilder.listener.onDismiss();
        }
    }

    /*目标在遮罩里的区域（含左右留白）*/
    private Rect targetRect(View decor) {
        View target = mBuilder.targetView;
        int[] location = new int[2];
        // An explicit position is used only when both coordinates are non-negative (the defaults
        // are -1); width and height still come from targetView.
        if (mBuilder.targetX >= 0 && mBuilder.targetY >= 0) {
            location[0] = mBuilder.targetX;
            location[1] = mBuilder.targetY;
        } else {
            target.getLocationOnScreen(location);
        }
        int[] origin = new int[2];
        decor.getLocationOnScreen(origin);
        // Screen coordinates become mask coordinates. Example: target at (300,500), decor at
        // (0,0), size 100x40, padding 20 left and 30 right gives Rect(280,500,430,540).
        int left = location[0] - origin[0];
        int top = location[1] - origin[1];
        return new Rect(left - mBuilder.paddingLeft, top,
                left + target.getWidth() + mBuilder.paddingRight, top + target.getHeight());
    }

    @SuppressLint("ViewConstructor")
    private class MaskView extends FrameLayout {
        private final Rect mTarget;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        MaskView(Context context, Rect target) {
            super(context);
            mTarget = target;
            mPaint.setColor(Color.argb(mBuilder.alpha, 0, 0, 0));
            // EVEN_ODD leaves any area covered twice (the full rectangle plus the shape)
            // unpainted, which cuts the hole.
            mPath.setFillType(Path.FillType.EVEN_ODD);
            // FrameLayout skips onDraw by default; this turns it on.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPath.reset();
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!mBuilder.overlayTarget) {
                if (mBuilder.graphStyle == 0) {
                    // The radius is half the longer side, so the 150x40 rect gives radius 75
                    // around (355,520), reaching past the top and bottom of the target.
                    mPath.addCircle(mTarget.exactCenterX(), mTarget.exactCenterY(),
                            Math.max(mTarget.width(), mTarget.height()) / 2f, Path.Direction.CW);
                } else {
                    // A radius of half the height rounds the ends fully: 150x40 becomes a pill
                    // with radius 20.
                    float radius = mTarget.height() / 2f;
                    mPath.addRoundRect(new RectF(mTarget), radius, radius, Path.Direction.CW);
                }
            }
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component component = mBuilder.components.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                // 目标靠右时放在左侧，否则放在右侧；与目标垂直居中
                int x = component.getFitPosition() == Component.FIT_END ? mTarget.left - w : mTarget.right;
                int y = mTarget.centerY() - h / 2;
                x += DimenUtil.dp2px(getContext(), component.getXOffset());
                y += DimenUtil.dp2px(getContext(), component.getYOffset());
                // Only y is clamped into the mask, after the offsets are added; x is used as
                // computed.
                y = Math.max(0, Math.min(y, getHeight() - h));
                child.layout(x, y, x + w, y + h);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every touch is consumed, so nothing beneath reacts. Dismissing on ACTION_UP lets the
            // whole gesture land on the mask before it goes.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
    }
}
