/*
 * Shows a draggable floating button in its own window and keeps its position in the
 * WindowManager.LayoutParams that FloaterUtil builds. Dragging moves that window. On release the
 * button slides to the nearest screen edge, saves its position, and then slides half out of view
 * after a delay. A chain of checks (lottery chances, activities, gifts, coupons, then game type)
 * picks the first badge text to show beside the icon. Each network step starts the next one on
 * success or failure. A tap opens the user center when a session exists, and otherwise starts
 * login.
 */
package com.ellelix.zcgamesdk.plugin.floater;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ellelix.zcgame.common.net.GsonUtils;
import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.model.CouponBean;
import com.ellelix.zcgamesdk.model.GameCouponBean;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.ext.ImageViewExtKt;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.model.ActiveBean;
import com.ellelix.zcgamesdk.plugin.model.GiftBean;
import com.ellelix.zcgamesdk.plugin.util.DensityUtil;
import com.ellelix.zcgamesdk.plugin.util.MyConstant;
import com.ellelix.zcgamesdk.plugin.widget.guideview.DimenUtil;
import com.ellelix.zcgamesdk.plugin.widget.guideview.Guide;
import com.ellelix.zcgamesdk.plugin.widget.guideview.GuideBuilder;
import com.ellelix.zcgamesdk.plugin.widget.guideview.component.FloaterComponent;
import com.ellelix.zcgamesdk.plugin.widget.guideview.component.FloaterRightComponent;
import com.ellelix.zcgamesdk.util.AgentUtil;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.SPUtil;
import com.ellelix.zcgamesdk.util.ToastView;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Root window view. The icon and the optional badge sit inside a RelativeLayout, so the half-hide
 * translation moves only the content while the window itself stays where it is.
 */
@SuppressLint("ViewConstructor")
public class FloaterView extends FrameLayout {
    private static final String TAG = "FloaterView";
    /**
     * Guards attach and detach so the view is added to or removed from the WindowManager at most
     * once per cycle.
     */
    private boolean attached = false;
    /**
     * Set only while attached. Every updateViewLayout call checks it for null, so position updates
     * are skipped before attach and after detach.
     */
    private WindowManager windowManager;

    private PluginFloater mFloater;
    /**
     * Drag threshold. A gesture counts as a tap until the finger moves this far on either axis.
     */
    private int mTouchSlop = DensityUtil.dip2px(5);
    /**
     * Used as the button's footprint in edge-gap math and the screen rect. mHalfWidth below is
     * half of it and sets how far the content slides when half-hidden.
     */
    private int mFloaterSize = DensityUtil.dip2px(44);
    private int mHalfWidth = DensityUtil.dip2px(22);//悬浮按钮宽度的一半
    /**
     * Shared by drag, snap animation, guide placement and persistence; x and y are window
     * coordinates in pixels.
     */
    private WindowManager.LayoutParams mLayoutParams;

    private RelativeLayout relativeLayout;
    private ImageView imageView;
    /**
     * Reused and mutated by the badge placement methods, so the icon's and badge's margins depend
     * on which edge was chosen last.
     */
    private RelativeLayout.LayoutParams txtLp, imgLp;
    /**
     * snapAnim moves the window to an edge. halfHideAnim and autoHalfAnim translate the content;
     * onDown cancels all three.
     */
    private ValueAnimator halfHideAnim, autoHalfAnim, snapAnim;

    private TextView mBadgeView;

    /**
     * Builds the icon, the badge and the optional default label. The guide-or-badge decision is
     * deferred by 100 ms, and until then shownGuide stays true so onTouchUp does not animate or
     * reveal the button.
     */
    @SuppressLint("InflateParams")
    FloaterView(@NonNull Context context, PluginFloater floater) {
        super(context);

        mFloater = floater;
        // Starting position and window type come from FloaterUtil; later code only changes x and
        // y.
        mLayoutParams = FloaterUtil.createFloaterLayoutParams(context, floater);

        relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(45));
        relativeLayout.setLayoutParams(lp);
        relativeLayout.setVisibility(VISIBLE);

        imageView = new ImageView(context);
        imgLp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(45), DensityUtil.dip2px(45));
        imageView.setLayoutParams(imgLp);
        imageView.setImageResource(Util.getIdByName("drawable", "sdk_suspension"));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Blocks snapping until the first-guide decision below has run.
        shownGuide = true;

        // Deferred so that, when the guide is shown, the image view has been laid out before it is
        // targeted.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first-run flag decides between showing the guide and going straight to the
                // badge chain plus an edge snap. The guide's dismiss callback repeats that same
                // else branch.
                if (SPUtil.getFirstGuide(ConfigUtil.ins(ZCProxy.activity))) {
                    showGuideView();
                } else {
                    shownGuide = false;
                    showBadge();
                    //重新更新xy坐标，刷新view
                    onTouchUp();
                }
            }
        }, 100);

        mBadgeView = new TextView(context);
        // The badge is 15dp high, which showBottomTextBadge relies on to line its bottom up with
        // the 45dp layout.
        txtLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dp2px(context, 15));
        mBadgeView.setLayoutParams(txtLp);
        mBadgeView.setTextSize(10);
        mBadgeView.setTextColor(Color.parseColor("#ffffff"));
        //设置padding
        mBadgeView.setPadding(DimenUtil.dp2px(context, 5), 0, DimenUtil.dp2px(context, 5), 0);
        mBadgeView.setGravity(Gravity.CENTER);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#ff5d5d"));//先设置背景
        // The per-corner array below replaces this uniform radius. Its pairs are x/y radii for
        // top-left, top-right, bottom-right and bottom-left, so only the top-left and bottom-right
        // corners are rounded.
        gd.setCornerRadius(DimenUtil.dp2px(context, 5));
        // 设置各个角度
        gd.setCornerRadii(new float[]{DimenUtil.dp2px(context, 8), DimenUtil.dp2px(context, 5),
                0, 0, DimenUtil.dp2px(context, 8), DimenUtil.dp2px(context, 8), 0, 0});
        mBadgeView.setBackground(gd);
        // Hidden until a badge source sets text and isSetBadge.
        mBadgeView.setVisibility(GONE);

        relativeLayout.addView(imageView);

        // When the template value is 2 or more the badge is never added, so the later text and
        // visibility changes have no visible effect.
        if (AgentUtil.getSDK_Tmpl() < 2) {
            relativeLayout.addView(mBadgeView);
        }
        addView(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        relativeLayout.setVisibility(VISIBLE);
        // A server-supplied icon URL replaces the bundled drawable. Without one, a text label is
        // laid over the default image.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getSdk_icon())) {
            loadImage();
        } else {
            //没有下发图标时，默认图标上写明用途
            TextView word = new TextView(context);
            word.setText("我的");
            word.setTextColor(Color.WHITE);
            word.setGravity(Gravity.CENTER);
            // RelativeLayout alignment rules need the anchor to have an id.
            imageView.setId(generateViewId());
            // A zero size with all four align rules stretches the label exactly over the image's
            // bounds.
            RelativeLayout.LayoutParams wordLp = new RelativeLayout.LayoutParams(0, 0);
            wordLp.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
            wordLp.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
            wordLp.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
            wordLp.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
            relativeLayout.addView(word, wordLp);
        }
        //更新位置
        if (windowManager != null) {
            windowManager.updateViewLayout(this, mLayoutParams);
        }
    }

    /**
     * Glide.with fails for a destroyed Activity, so the load runs only when the context check
     * passes and a URL is present.
     */
    private void loadImage() {
        if (imageView != null && !TextUtils.isEmpty(UserInfo.getInstance().getSdk_icon())
                && ImageViewExtKt.assertActivityNotDestroy(getContext())) {
            Glide.with(getContext()).load(UserInfo.getInstance().getSdk_icon()).into(imageView);
        }
    }

    /**
     * Set by the first badge source that applies. Every later source then skips its text, so only
     * the earliest match in the chain is displayed.
     */
    boolean isSetBadge = false;

    /**
     * Used when docked on the right: the badge sits at the left edge and the icon shifts right by
     * the badge width minus 10dp, so they overlap by 10dp. The margin is computed in a posted
     * runnable because the badge has no measured width until layout runs. isClicked keeps the
     * badge hidden once the user center has been opened.
     */
    private void showLeftTextBadge() {
        if (isSetBadge) {
            if (!isClicked) {
                mBadgeView.setVisibility(VISIBLE);
            }
            mBadgeView.post(new Runnable() {
                @Override
                public void run() {
                    imgLp.leftMargin = mBadgeView.getWidth() - DensityUtil.dip2px(10);
                    imageView.setLayoutParams(imgLp);

                    txtLp.leftMargin = 0;
                    txtLp.topMargin = 0;
                    mBadgeView.setLayoutParams(txtLp);
                }
            });
        }
    }

    /**
     * Used for left and bottom docking. With a 35dp left margin the badge overlaps the right 10dp
     * of the 45dp icon, level with its top.
     */
    private void showRightTextBadge() {
        if (isSetBadge) {
            if (!isClicked) {
                mBadgeView.setVisibility(VISIBLE);
            }
            mBadgeView.post(new Runnable() {
                @Override
                public void run() {
                    imgLp.leftMargin = 0;
                    imageView.setLayoutParams(imgLp);

                    txtLp.topMargin = 0;
                    txtLp.leftMargin = DensityUtil.dip2px(35);
                    mBadgeView.setLayoutParams(txtLp);
                }
            });
        }
    }

    /**
     * Used when docked at the top: the badge sits at 30dp down and 35dp across. With its 15dp
     * height it ends at 45dp, the bottom of the icon row.
     */
    private void showBottomTextBadge() {
        if (isSetBadge) {
            if (!isClicked) {
                mBadgeView.setVisibility(VISIBLE);
            }
            mBadgeView.post(new Runnable() {
                @Override
                public void run() {
                    imgLp.leftMargin = 0;
                    imageView.setLayoutParams(imgLp);

                    txtLp.topMargin = DensityUtil.dip2px(30);
                    txtLp.leftMargin = DensityUtil.dip2px(35);
                    mBadgeView.setLayoutParams(txtLp);
                }
            });
        }
    }

    /**
     * While true, onTouchUp neither reveals the content nor starts the snap and half-hide
     * animations.
     */
    private boolean shownGuide = false;
    /**
     * Kept so a touch-down on the button can dismiss the guide.
     */
    Guide guide;

    /**
     * Clears the first-guide flag before showing, so the guide appears at most once per stored
     * config. The highlight uses the current window coordinates, and the component matches the
     * configured floater side.
     */
    private void showGuideView() {
        SPUtil.setIsFirstGuide(ConfigUtil.ins(ZCProxy.activity), false);
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(imageView)
                .setTargetPosition(mLayoutParams.x, mLayoutParams.y)//设置位置
                .setAlpha(150)
                .setHighTargetPaddingLeft(DensityUtil.dip2px(4.3f))
                .setHighTargetPaddingRight(DensityUtil.dip2px(4.3f))
                .setHighTargetGraphStyle(1)
                .setOverlayTarget(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                relativeLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onDismiss() {
                // Dismissal releases the snap block, then runs the badge chain and snaps to the
                // nearest edge, the same steps as the no-guide path in the constructor.
                shownGuide = false;
                showBadge();
                //重新更新xy坐标，刷新view
                onTouchUp();
            }
        });
        if (AgentUtil.isLeftFloater()) {
            builder.addComponent(new FloaterComponent());
        } else {
            builder.addComponent(new FloaterRightComponent());
        }
        guide = builder.createGuide();
        // The cast requires this view to have been built with an Activity context.
        guide.show((Activity) getContext());
    }

    /**
     * Configures a 150 ms slide of the content left by half the button width after a 1.5 s delay.
     * onDown cancels and discards it.
     */
    private void autoHalfHide() {
        autoHalfAnim = ValueAnimator.ofInt(0, -mHalfWidth);
        autoHalfAnim.setDuration(150);
        autoHalfAnim.setStartDelay(1500);
        autoHalfAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                relativeLayout.setTranslationX(value);
            }
        });
        autoHalfAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
    }

    /**
     * Screen-space square of mFloaterSize at the view's current on-screen position.
     */
    private Rect getLocationRect() {
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        return new Rect(location[0], location[1],
                location[0] + mFloaterSize, location[1] + mFloaterSize);
    }

    /**
     * A hidden-image rect with a zero left or top is treated as absent, so no overlap is reported.
     * Rect.intersect also shrinks the local rect to the overlap.
     */
    private boolean intersectWithHidden() {
        Rect hidden = mFloater.getHiddenImageLocation();
        Rect rect = getLocationRect();
        return hidden.left != 0 && hidden.top != 0 && rect.intersect(hidden);
    }

    /**
     * Stops any snap or pending half-hide and clears the translation, so the full button follows
     * the finger during a drag.
     */
    private void onDown() {
        if (snapAnim != null) {
            snapAnim.cancel();
        }
        if (halfHideAnim != null) {
            halfHideAnim.cancel();
            halfHideAnim = null;
        }
        if (autoHalfAnim != null) {
            autoHalfAnim.cancel();
            autoHalfAnim = null;
        }
        relativeLayout.setTranslationX(0);
        relativeLayout.setTranslationY(0);
        imageView.setAlpha(1f);
    }

    /**
     * Takes absolute window coordinates, already offset from the drag's starting position by the
     * caller.
     */
    private void onMove(int x, int y) {
        mLayoutParams.x = x;
        mLayoutParams.y = y;
        if (windowManager != null) {
            windowManager.updateViewLayout(this, mLayoutParams);
        }
    }

    /**
     * Picks the edge with the smallest gap, re-places the badge for that edge, and (unless the
     * guide is pending) animates the window there over 200 ms. It then slides the content half off
     * that edge after 1.5 s. The frame listeners read the xZone field, which tells them whether x
     * or y is being animated.
     */
    private void onTouchUp() {
        if (!shownGuide) {
            relativeLayout.setVisibility(VISIBLE);
        }
        //获取浮标坐标 & 边距
        int x = mLayoutParams.x;
        int y = mLayoutParams.y;
        // Gaps to the right and bottom edges, measured from the button's far side.
        int rightGap = mFloater.mScreenWidth - x - mFloaterSize;
        int bottomGap = mFloater.mScreenHeight - y - mFloaterSize;
        ValueAnimator animator;
        if (halfHideAnim != null) {
            halfHideAnim.cancel();
        }
        //选择最近停靠边
        xZone = true;
        // Each branch requires a strictly smallest gap. Example: screen 1080x1920, size 132px,
        // x=200, y=900 gives rightGap 748 and bottomGap 888, so x is smallest and the window
        // animates x from 200 to 0.
        if (x < y && x < rightGap && x < bottomGap) { //x轴 左边停靠
            animator = ValueAnimator.ofInt(x, 0);
            halfHideAnim = ValueAnimator.ofInt(0, -mHalfWidth);
            showRightTextBadge();
        } else if (rightGap < x && rightGap < y && rightGap < bottomGap) {//x轴 右边停靠
            // Docks flush with the right edge; the half-hide translation is positive, pushing the
            // content off the right side.
            animator = ValueAnimator.ofInt(x, mFloater.mScreenWidth - mFloaterSize);
            halfHideAnim = ValueAnimator.ofInt(0, mHalfWidth);
            showLeftTextBadge();

        } else if (y < x && y < rightGap && y < bottomGap) {//y轴 上方停靠
            // Top docking animates y instead of x, and the half-hide translates the content upward
            // by half the width.
            showBottomTextBadge();
            xZone = false;
            animator = ValueAnimator.ofInt(y, 0);
            halfHideAnim = ValueAnimator.ofInt(0, -mHalfWidth);
        } else if (bottomGap < x && bottomGap < rightGap && bottomGap < y) {//y轴 下方停靠
            // Bottom docking keeps the badge in its right-hand placement while y animates to the
            // screen height minus the button size.
            showRightTextBadge();
            xZone = false;
            animator = ValueAnimator.ofInt(y, mFloater.mScreenHeight - mFloaterSize);
            halfHideAnim = ValueAnimator.ofInt(0, mHalfWidth);
        } else {
            // Reached on ties, for example x equal to rightGap. It falls back to left docking.
            animator = ValueAnimator.ofInt(x, 0);
            halfHideAnim = ValueAnimator.ofInt(0, -mHalfWidth);
            showRightTextBadge();
        }
        // While the guide is pending, the half-hide animator above is created but not started, and
        // the window does not move.
        if (!shownGuide) {
            animator.setInterpolator(new AccelerateDecelerateInterpolator());//动画插入器
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    if (xZone) {
                        mLayoutParams.x = value;
                    } else {
                        mLayoutParams.y = value;
                    }
                    if (windowManager != null) {
                        windowManager.updateViewLayout(FloaterView.this, mLayoutParams);
                    }
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The final coordinates are persisted when the snap ends, which is also how
                    // the next launch can restore the docked position.
                    SPUtil.setFloaterX(getContext(), mLayoutParams.x);
                    SPUtil.setFloaterY(getContext(), mLayoutParams.y);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Kept so the next touch-down can cancel it mid-flight.
            snapAnim = animator;
            animator.start();
            halfHideAnim.setDuration(150);
            // Runs alongside the 200 ms snap but starts 1.5 s later, so the button rests fully
            // visible briefly before sliding half away.
            halfHideAnim.setStartDelay(1500);
            halfHideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    if (xZone) {
                        relativeLayout.setTranslationX(value);
                    } else {
                        relativeLayout.setTranslationY(value);
                    }
                }
            });
            halfHideAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            halfHideAnim.start();
        }
    }

    /**
     * Recorded at touch-down but not read elsewhere in this class.
     */
    private long mDownTimestamp;
    /**
     * Raw screen coordinates of the touch-down, the origin for drag deltas and the slop check.
     */
    private int mDownX;
    private int mDownY;
    /**
     * Window position at touch-down; drag moves add the finger's raw delta to it.
     */
    private float startX;
    private float startY;
    /**
     * Once a move passes the slop it stays true until the next down, so the release is not treated
     * as a tap.
     */
    private boolean moved = false;
    private boolean xZone = false;
    /**
     * Set after a tap opens the user center; the badge placement methods then stop re-showing the
     * badge.
     */
    private boolean isClicked = false;

    /*悬浮按钮添加到屏幕*/
    void attachToWindow(WindowManager windowManager) {
        // Stores the manager for later layout updates, then prepares the auto half-hide animator.
        if (!attached) {
            this.windowManager = windowManager;
            windowManager.addView(this, mLayoutParams);
            attached = true;
            autoHalfHide();
        }
    }

    /*悬浮按钮从屏幕中移除*/
    void detachFromWindow(WindowManager windowManager) {
        // windowManager is cleared even when not attached, so later moves or animation frames do
        // not update a removed view.
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
        this.windowManager = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Dismissing the guide runs its onDismiss, which starts the badge chain and an
                // edge snap.
                if (guide != null) {
                    guide.dismiss();
                }
                moved = false;
                onDown();
                mDownTimestamp = System.currentTimeMillis();
                mDownX = (int) event.getRawX();
                mDownY = (int) event.getRawY();
                startX = mLayoutParams.x;
                startY = mLayoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Slop is checked against the down point on either axis. Example: with 5dp at 3x
                // density (15px), a 20px move sets moved.
                if (Math.abs(event.getRawX() - mDownX) >= mTouchSlop ||
                        Math.abs(event.getRawY() - mDownY) >= mTouchSlop) {
                    moved = true;
                }
                // Example: down at raw (300,800) with the window at (0,700); a move to raw
                // (320,850) places the window at (20,750).
                onMove((int) (event.getRawX() - mDownX + startX), (int) (event.getRawY() - mDownY + startY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Snaps on every release or cancel, whether or not the gesture was a tap.
                onTouchUp();
                // 拖动结束或手势被取消时不当作点击处理
                if (moved || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Drags and cancelled gestures return true here without reaching the click
                    // logic or the super call.
                    return handled;
                }
                // A session needs both a stored token and a user id. Otherwise the tap goes to the
                // login flow, or to a toast when no SDK event receiver is registered.
                if (!TextUtils.isEmpty(UserInfo.getToken(ConfigUtil.ins(getContext()))) && !TextUtils.isEmpty(UserInfo.getInstance().getId())) {
                    Intent intent = new Intent();
                    intent.setClassName(ZCProxy.activity, "com.ellelix.zcgamesdk.plugin.module.center.UserCenterActivity");
                    // NEW_TASK lets the start work even when the stored activity reference is not
                    // the one in front.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ZCProxy.activity.startActivity(intent);
                    // Marks the badge as seen for this view, so later badge placement keeps it
                    // hidden.
                    isClicked = true;
                    mBadgeView.setVisibility(GONE);
                } else {
                    if (ZCProxy.zcsdkEventReceiver != null) {
                        ZCProxy.startLogin(Util.getFragmentActivity(getContext()));
                    } else {
                        ToastView.makeText(getContext(), "请先登录");
                    }
                }
                break;
            }
            default:
                break;
        }
        // Down, move, and tap releases all end here, and the super result becomes the return
        // value.
        handled = super.onTouchEvent(event);
        return handled;
    }

    /**
     * Starts the badge chain: lottery chance, then activities, gifts, coupons, and finally the
     * game-type fallback.
     */
    private void showBadge() {
        showBadgeByLotteryChance();
    }

    private void requestActive() {
        Call call = PluginApi.service().getActive();

        // On failure the chain skips straight to gifts, so one failing endpoint does not stop
        // later badge sources.
        LoginRepository.INSTANCE.anyCallbackNeedError(call, new ResultCallBack<List<ActiveBean>>() {
            @Override
            public void onComplete() {
                super.onComplete();

            }

            @Override
            public void onFailure(String error) {
                requestGift();
            }

            @Override
            public void onSuccess(List<ActiveBean> model) {
                // Stays null on the first run, so the full server list is cached as is.
                List<ActiveBean> newList = null;
                if (model != null && model.size() > 0) {
                    String oldJson = SPUtil.getActiveListJson(getContext());
                    // With no cached list every activity counts as new, so the new-activity flag
                    // and badge are set at once.
                    if (TextUtils.isEmpty(oldJson)) {
                        MyConstant.INSTANCE.setFirstShowActiveRed(true);
                        //第一次，提示活动红点
                        if (!isSetBadge) {
                            mBadgeView.setText("新活动");
                            isSetBadge = true;
                            onTouchUp();//重置左右悬浮
                            mBadgeView.setVisibility(VISIBLE);//显示红点
                        }
                    } else {
                        // Rebuilds the cache in server order. Cached entries keep their stored
                        // read state, unseen server entries are appended as is, and entries the
                        // server no longer returns drop out.
                        List<ActiveBean> oldList = GsonUtils.INSTANCE.parserJsonToArrayBeans(oldJson, ActiveBean.class);
                        newList = new ArrayList<>();
                        boolean isExist;
                        //找出新活动
                        for (int i = 0; i < model.size(); i++) {
                            isExist = false;
                            boolean have_not_read = false;
                            // Matches by id; the break keeps only the first cached entry with that
                            // id.
                            for (int j = 0; j < oldList.size(); j++) {
                                if (model.get(i).getId().equals(oldList.get(j).getId())) {
                                    newList.add(oldList.get(j));
                                    isExist = true;
                                    // A cached entry with is_read 0 still counts as unread and
                                    // keeps the badge eligible.
                                    if (oldList.get(j).getIs_read() == 0) {
                                        have_not_read = true;
                                    }
                                    break;
                                }
                            }
                            //本地缓存不存在的item = 新活动，或者有 未读状态
                            if (have_not_read || !isExist) {
                                // The activity flag is set on every qualifying item, even when an
                                // earlier source already owns the badge text.
                                if (!isExist) {
                                    newList.add(model.get(i));
                                }
                                MyConstant.INSTANCE.setFirstShowActiveRed(true);
                                if (!isSetBadge) {
                                    mBadgeView.setText("新活动");
                                    isSetBadge = true;
                                    onTouchUp();//重置左右悬浮
                                    mBadgeView.setVisibility(VISIBLE);//显示红点
                                }
                            }
                        }
                    }
                    // A null or empty server list skips this write, so the previous cache stays in
                    // place.
                    SPUtil.setActiveListJson(getContext(), GsonUtils.INSTANCE.toJsonString(newList != null ? newList : model));
                }
                // Gifts are always checked next, whatever the activity result.
                requestGift();
            }
        });
    }

    private void requestGift() {
        Call call = PluginApi.service().getGiftList();

        LoginRepository.INSTANCE.anyCallbackNeedError(call, new ResultCallBack<List<GiftBean>>() {

            @Override
            public void onFailure(String error) {
                requestCoupon();
            }

            @Override
            public void onSuccess(List<GiftBean> model) {
                // New gifts are judged by id only. The first id missing from the cache sets the
                // gift flag and the badge, then stops scanning.
                if (model != null && model.size() > 0) {
                    String oldJson = SPUtil.getGiftListJson(getContext());
                    // An empty cache marks everything as new without comparing.
                    if (!TextUtils.isEmpty(oldJson)) {
                        List<GiftBean> oldList = GsonUtils.INSTANCE.parserJsonToArrayBeans(oldJson, GiftBean.class);
                        boolean isExist;
                        //找出新礼包
                        for (int i = 0; i < model.size(); i++) {
                            isExist = false;
                            for (int j = 0; j < oldList.size(); j++) {
                                if (model.get(i).getId().equals(oldList.get(j).getId())) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                MyConstant.INSTANCE.setFirstShowGiftRed(true);
                                if (!isSetBadge) {
                                    mBadgeView.setText("新礼包");
                                    isSetBadge = true;
                                    onTouchUp();//重置左右悬浮
                                    mBadgeView.setVisibility(VISIBLE);//显示红点
                                }
                                break;
                            }
                        }
                    } else {
                        MyConstant.INSTANCE.setFirstShowGiftRed(true);
                        if (!isSetBadge) {
                            mBadgeView.setText("新礼包");
                            isSetBadge = true;
                            onTouchUp();//重置左右悬浮
                            mBadgeView.setVisibility(VISIBLE);//显示红点
                        }
                    }
                    // The cache is replaced with the full server list, so gifts seen once are not
                    // reported as new on later runs.
                    SPUtil.setGiftListJson(getContext(), GsonUtils.INSTANCE.toJsonString(model));
                }
                requestCoupon();
            }
        });
    }

    private void requestCoupon() {
        Call call = PluginApi.service().getCoupon();
        LoginRepository.INSTANCE.anyCallbackNeedError(call, new ResultCallBack<GameCouponBean>() {

            @Override
            public void onFailure(String error) {
                showBadgeByGameType();
            }

            @Override
            public void onSuccess(GameCouponBean model) {
                // Only unreceived coupons are compared and cached, so received ones never raise
                // the badge.
                if (model != null && model.getUnreceived().size() > 0) {
                    String oldJson = SPUtil.getCouponListJson(getContext());
                    if (!TextUtils.isEmpty(oldJson)) {
                        List<CouponBean> oldList = GsonUtils.INSTANCE.parserJsonToArrayBeans(oldJson, CouponBean.class);
                        boolean isExist;
                        //找出新代金券
                        for (int i = 0; i < model.getUnreceived().size(); i++) {
                            isExist = false;
                            for (int j = 0; j < oldList.size(); j++) {
                                if (model.getUnreceived().get(i).getId().equals(oldList.get(j).getId())) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                MyConstant.INSTANCE.setFirstShowCouponRed(true);
                                if (!isSetBadge) {
                                    mBadgeView.setText("新代金券");
                                    isSetBadge = true;
                                    onTouchUp();//重置左右悬浮
                                    mBadgeView.setVisibility(VISIBLE);//显示红点
                                }
                                break;
                            }
                        }

                    } else {
                        MyConstant.INSTANCE.setFirstShowCouponRed(true);
                        if (!isSetBadge) {
                            mBadgeView.setText("新代金券");
                            isSetBadge = true;
                            onTouchUp();//重置左右悬浮
                            mBadgeView.setVisibility(VISIBLE);//显示红点
                        }
                    }
                    // Overwrites the cache with the current unreceived list; a coupon that later
                    // disappears and returns counts as new again.
                    SPUtil.setCouponListJson(getContext(), GsonUtils.INSTANCE.toJsonString(model.getUnreceived()));
                }
                showBadgeByGameType();
            }
        });
    }

    /**
     * A positive lottery count claims the badge first; the network checks still run afterward for
     * their flags and caches.
     */
    private void showBadgeByLotteryChance() {
        if (!isSetBadge && UserInfo.getInstance().getLottery_chance() > 0) {
            MyConstant.INSTANCE.setFirstShowLotteryRed(true);
            mBadgeView.setText("抽奖机会");
            isSetBadge = true;
            onTouchUp();//重置左右悬浮
            mBadgeView.setVisibility(VISIBLE);//显示红点
        }

        // Runs even when the lottery check set the badge, because the later steps also update
        // their own red-dot flags and caches.
        requestActive();
    }

    /**
     * Final fallback in the chain: if no earlier source claimed the badge, the text comes from the
     * game's rebate type (2 gives the rebate text, otherwise New), so a badge is always set once
     * the chain reaches here.
     */
    private void showBadgeByGameType() {
        if (!isSetBadge) {
            // Reads the game object from UserInfo with no null check, so it must be loaded before
            // the chain finishes.
            if (UserInfo.getInstance().getGame().getRebate_type() == 2) {
                mBadgeView.setText("申请返利");
            } else {
                mBadgeView.setText("New");
            }
            isSetBadge = true;
            onTouchUp();//重置左右悬浮
            mBadgeView.setVisibility(VISIBLE);//显示红点
        }
    }

}
