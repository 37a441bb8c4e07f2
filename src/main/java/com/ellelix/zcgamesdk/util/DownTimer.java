/*
 * Counts whole seconds since the last start() on a daemon Timer. Calling start again cancels the
 * old timer and resets the count to zero.
 */
package com.ellelix.zcgamesdk.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 在线时长计时：duration 为 start() 以来的秒数
 */
public class DownTimer {
    /**
     * Only the timer thread writes it; volatile lets other threads see each tick. The first tick
     * comes after one second.
     */
    public static volatile int duration;
    private static Timer timer;

    public static synchronized void start() {
        if (timer != null) {
            timer.cancel();
        }
        duration = 0;
        timer = new Timer("DownTimer", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                duration++;
            }
        }, 1000, 1000);
    }
}
