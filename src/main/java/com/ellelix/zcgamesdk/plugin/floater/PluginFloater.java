/*
 * Singleton controller for the SDK floating icon, tied to one Activity's WindowManager. show()
 * measures the screen, creates the icon and hidden-strip views, attaches the icon, and starts
 * listening to the accelerometer. hide() detaches both views and drops the references, and
 * toggle() switches between those two states. The views call the package-private methods to show,
 * highlight or locate the hidden strip. Flipping the phone face down and back up also calls
 * toggle().
 */
package com.ellelix.zcgamesdk.plugin.floater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.floater.ZCFloater;

public class PluginFloater implements ZCFloater {
    private static final String TAG = "PluginFloater";
    /**
     * Pixel size of the default display, refreshed on every show(). FloaterUtil reads these values
     * to place and size both windows.
     */
    int mScreenWidth;
    int mScreenHeight;
    private WindowManager wm;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private boolean mFlipPhone = false;
    private FloaterView mFloaterView;
    private FloaterHiddenView mFloaterHiddenView;
    /**
     * Lazily created shared instance, so every caller of newInstance() works on the same views and
     * sensor registration.
     */
    private static PluginFloater pluginFloater;

    private void computeScreenSize() {
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
    }

    public static PluginFloater newInstance() {
        if (pluginFloater == null) {
            pluginFloater = new PluginFloater();
        }
        return pluginFloater;
    }

    @Override
    public void removed() {
        hide();
        if (mSensorManager != null)
            mSensorManager.unregisterListener(sensorEventListener);
        mSensorManager = null;
    }

    @Override
    public void toggle() {
        // A null mFloaterView means hidden, because hide() always clears it. When showing, the
        // view is attached to whatever Activity ZCProxy currently holds.
        if (mFloaterView != null)
            hide();
        else
            show(ZCProxy.activity);
    }

    /**
     * Dereferences the hidden view without a check, so this, getHiddenImageLocation and
     * inactiveHidden are only valid between show() and hide().
     */
    void activeHidden() {
        mFloaterHiddenView.active();
    }

    Rect getHiddenImageLocation() {
        return mFloaterHiddenView.getLocationRect();
    }

    @Override
    public void hide() {
        if (mFloaterView != null) {
            if (wm != null)
                mFloaterView.detachFromWindow(wm);
        }
        if (mFloaterHiddenView != null) {
            if (wm != null)
                mFloaterHiddenView.detachFromWindow(wm);
        }
        // Clearing these fields makes toggle() treat the floater as hidden. The next show()
        // rebuilds both views against a fresh WindowManager.
        mFloaterView = null;
        mFloaterHiddenView = null;
        wm = null;

        //同时隐藏游戏助手的悬浮窗
        com.ssy185.sdk.gamehelper.widget.floater.PluginFloater.newInstance().hide();
    }

    /**
     * Only detaches the strip and keeps the reference, so showHidden() can attach the same view
     * again while the floater is still shown.
     */
    void hideHidden() {
        if (mFloaterHiddenView != null) {
            if (wm != null)
                mFloaterHiddenView.detachFromWindow(wm);
        }
    }

    void inactiveHidden() {
        mFloaterHiddenView.inactive();
    }

    @Override
    public void onPause() {
        if (mSensorManager != null)
            mSensorManager.unregisterListener(sensorEventListener);
    }

    @Override
    public void onResume() {
        if (mSensorManager != null)
            mSensorManager.registerListener(sensorEventListener, mSensor,
                    SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void show(@NonNull Activity activity) {
        wm = activity.getWindowManager();
        computeScreenSize();
        mFloaterView = new FloaterView(activity, this);
        mFloaterHiddenView = new FloaterHiddenView(activity, this);
        // Only the icon is attached here. The hidden strip stays off-screen until showHidden() is
        // called.
        mFloaterView.attachToWindow(wm);
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    void showHidden() {
        if (mFloaterHiddenView != null) {
            if (wm != null)
                mFloaterHiddenView.attachToWindow(wm);
        }
    }

    private final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 手机先翻转朝下、再翻回朝上时切换悬浮窗
            float z = event.values[2];
            // event.values[2] is acceleration along the screen's z axis in m/s². For example, a
            // reading of -9.9 (face down, below -9.80665) arms mFlipPhone. A later reading of 9.9
            // (face up) toggles once and disarms it. Readings between the two thresholds change
            // nothing, so resting flat does not retrigger.
            if (z > SensorManager.STANDARD_GRAVITY) {
                if (mFlipPhone) {
                    mFlipPhone = false;
                    toggle();
                }
            } else if (z < -SensorManager.STANDARD_GRAVITY) {
                mFlipPhone = true;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}
