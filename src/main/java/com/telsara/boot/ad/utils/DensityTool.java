/*
 * Reads the screen size and converts dp to px from the context's display metrics.
 */
package com.telsara.boot.ad.utils;

import android.content.Context;

public class DensityTool {

    /** The screen's width in px. */
    public static int getScressWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The screen's height in px. */
    public static int getScresHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** dp to px, rounded to the nearest px. */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds: at density 1.5, 0.9 dp is 1.35 + 0.5 = 1.85,
        // which gives 1.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
