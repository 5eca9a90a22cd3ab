/*
 * Tints a SeekBar's thumb and progress drawables a single colour, picking the mechanism by API
 * level. API 21 and up use the view's tint-list setters. API 11–20 wrap the drawables with
 * DrawableCompat and tint the wrappers. Older levels fall back to colour filters.
 */
package com.eldanex.commons.util;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.SeekBar;

/**
 * 修改View视图资源的工具类
 */

public class VUtil {
    public static void setTint(@NonNull SeekBar seekbar, @ColorInt int color) {
        // One state list with the same colour for every state, so pressed or disabled states are
        // not styled differently.
        ColorStateList stateList = ColorStateList.valueOf(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekbar.setThumbTintList(stateList);
            seekbar.setProgressTintList(stateList);
            seekbar.setSecondaryProgressTintList(stateList);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // The wrapped drawable must be set back on the SeekBar; otherwise the tint lands on a
            // wrapper that is never drawn.
            Drawable progressDrawable = DrawableCompat.wrap(seekbar.getProgressDrawable());
            seekbar.setProgressDrawable(progressDrawable);
            DrawableCompat.setTintList(progressDrawable, stateList);
            // SeekBar.getThumb exists only from API 16, so on API 11–15 only the progress drawable
            // is tinted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Drawable thumbDrawable = DrawableCompat.wrap(seekbar.getThumb());
                DrawableCompat.setTintList(thumbDrawable, stateList);
                seekbar.setThumb(thumbDrawable);
            }
        } else {
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                mode = PorterDuff.Mode.MULTIPLY;
            }
            // This path tints only the indeterminate and progress drawables, each only when
            // present; the thumb keeps its colour.
            if (seekbar.getIndeterminateDrawable() != null)
                seekbar.getIndeterminateDrawable().setColorFilter(color, mode);
            if (seekbar.getProgressDrawable() != null)
                seekbar.getProgressDrawable().setColorFilter(color, mode);
        }
    }
}
