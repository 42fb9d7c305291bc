/*
 * Static helpers that convert between dp, sp and pixels using the system display metrics.
 */
package com.evritix.cryptotrader.global;

import android.content.Context;
import android.content.res.Resources;

public class AndroidContext {
    /**
     * Set by init but never read by the converters, which use Resources.getSystem(), so they work
     * before init is called.
     */
    private static Resources resources;

    public static void init(Context context) {
        AndroidContext.resources = context.getResources();
    }

    /**
     * Multiplies by the density: with density 2.0, dp(16) returns 32 px, and dpOf(32) divides back
     * to 16.
     */
    public static float dp(float val) {
        return Resources.getSystem().getDisplayMetrics().density * val;
    }

    public static float dpOf(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static float sp(float val) {
        return val * Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    public static int dpRounded(int val) {
        return Math.round(dp(val));
    }
}
