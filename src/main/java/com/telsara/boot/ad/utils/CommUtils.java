/*
 * Static helpers for the ad code: an empty-string check, a one-second repeated-tap guard and a
 * process-wide ads switch that other threads read.
 */
package com.telsara.boot.ad.utils;

import android.os.SystemClock;

public class CommUtils {

    private static final long CLICK_INTERVAL_MS = 1000;
    private static long lastClickTime;
    private static volatile boolean adOpen = true;

    public static boolean isEmptyStr(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * The repeated-tap guard: true only when called again within one second after its previous call.
     */
    public static synchronized boolean isClickValid() {
        long now = SystemClock.elapsedRealtime();
        boolean repeated = now - lastClickTime < CLICK_INTERVAL_MS;
        // Every call is stamped, repeated or not. Calls at 5000, 5600 and 6200 ms, the first over
        // a second after any earlier one, give false, true, true.
        lastClickTime = now;
        return repeated;
    }

    /** The app's ads switch: on until the host app turns it off. */
    public static boolean isAdOpen() {
        return adOpen;
    }

    public static void setAdOpen(boolean open) {
        adOpen = open;
    }
}
