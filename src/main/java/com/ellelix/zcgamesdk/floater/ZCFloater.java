/*
 * Contract for a floating ball attached to an Activity, covering visibility, removal and
 * pause/resume hooks.
 */
package com.ellelix.zcgamesdk.floater;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * 悬浮球
 */
public interface ZCFloater {
    void show(@NonNull Activity activity);

    void hide();

    void toggle();

    void removed();

    void onPause();

    void onResume();
}
