/*
 * Picks between a newer and an older Android API at runtime for colors, color lists, drawables,
 * text appearance and view backgrounds. The SDK level flags are computed once, when the class
 * loads, and each method branches on one of them. @TargetApi only silences lint for the newer
 * call; the flag check is what guards it at runtime.
 */
package com.eldanex.commons.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

public class CompatUtil {
    /**
     * Each flag is true when the running SDK level is at or above the named release, and it never
     * changes while the process runs.
     */
    public static final boolean IS_ANDROID_O_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean IS_ANDROID_N_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static final boolean IS_ANDROID_M_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean IS_ANDROID_L_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean IS_ANDROID_J_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean IS_ANDROID_18_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final boolean IS_ANDROID_19_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static final boolean IS_ANDROID_17_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static final boolean IS_ANDROID_15_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;

    private CompatUtil() {
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static int getColor(Context context, int resId) {
        // On M and later the theme-aware overload is used, so theme attributes referenced inside
        // the color resource resolve against the context's theme.
        return IS_ANDROID_M_LATER ? context.getResources().getColor(resId, context.getTheme()) :
                context.getResources().getColor(resId);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void setTextApperance(TextView view, int resId) {
        // The single-argument setTextAppearance exists only from M; older releases need the
        // context-taking form.
        if (IS_ANDROID_M_LATER) {
            view.setTextAppearance(resId);
        } else {
            view.setTextAppearance(view.getContext(), resId);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static ColorStateList getColorList(Context context, int resId) {
        return IS_ANDROID_M_LATER ? context.getResources().getColorStateList(resId, context.getTheme()) :
                context.getResources().getColorStateList(resId);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable getDrawable(Context context, int resId) {
        // The themed getDrawable is available from Lollipop, one level earlier than the color
        // methods.
        return IS_ANDROID_L_LATER ? context.getResources().getDrawable(resId, context.getTheme()) :
                context.getResources().getDrawable(resId);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        // setBackground exists from Jelly Bean; older releases fall back to setBackgroundDrawable.
        if (IS_ANDROID_J_LATER) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
