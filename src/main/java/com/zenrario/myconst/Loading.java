/*
 * Shows the splash screen. Init fades the root layout in over 500 ms, then InitLoading makes the
 * image view and snow view visible and fully opaque. A touch on the image asks the activity to log
 * in through the SDK. Hide fades the image out and hides both views once the fade ends. The static
 * fields keep the last constructed instance, the activity and both views, so Hide must run after
 * InitLoading; before that, _imageView is still null.
 */
package com.zenrario.myconst;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kepan.lcsg2.R;

public class Loading {
    /**
     * Created with no Looper, so it posts to the looper of the thread that constructs Loading.
     */
    private Handler mHandler = new Handler();
    /**
     * These are overwritten by each new construction and read by later calls.
     */
    public static Loading _loading;
    public static MainActivity _mainActivity;
    public static SnowView _snow;
    public static ImageView _imageView;
    public Loading(MainActivity mainActivity) {
        _loading = this;
        _mainActivity = mainActivity;
    }

    //加载初始化
    public void Init() {
        final RelativeLayout splashMainFrame = (RelativeLayout)_mainActivity.findViewById(R.id.MyLayout);
        //APP打开时的透明度动画
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.1F, 1.0F);
        alphaAnimation.setDuration(500);
        splashMainFrame.startAnimation(alphaAnimation);
        InitLoading();
    }

    //加载加载级的资源
    public void InitLoading() {
        _imageView = _mainActivity.findViewById(R.id.imageView);
        _imageView.setVisibility(View.VISIBLE);
        _imageView.setAlpha(1f);
        _snow = _mainActivity.findViewById(R.id.snow);
        _snow.setVisibility(View.VISIBLE);
        _snow.setAlpha(1f);
        //设置点击屏幕时触发
        _imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each touch event posts its own SDKLogin call: down, move and up alike. One tap
                // can therefore post several calls.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        _mainActivity.SDKLogin();
                    }
                });
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
    }

    public void Hide() {
        AlphaAnimation _myAnimationAlpha = new AlphaAnimation (1.0F, 0.1F);
        _myAnimationAlpha.setDuration(500);
        _imageView.startAnimation(_myAnimationAlpha);
        _myAnimationAlpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The snow view is not faded; it disappears at the end, together with the already
                // faded image.
                _imageView.setVisibility(View.INVISIBLE);
                _snow.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
