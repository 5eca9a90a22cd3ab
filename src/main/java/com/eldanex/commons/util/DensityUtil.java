/*
 * Static screen-metric helpers that read the context's DisplayMetrics.
 */
package com.eldanex.commons.util;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {

    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result; for 3dp at density 1.5, 4.5 + 0.5
        // truncates to 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
