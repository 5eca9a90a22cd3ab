/*
 * Static helper that finds the AppCompatActivity behind a possibly wrapped context.
 */
package com.eldanex.commons.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.AppCompatActivity;

public final class ActivityUtil {

    private ActivityUtil() {

    }

    /**
     * Unwraps context wrappers until an AppCompatActivity is found; null when there is none.
     */
    public static AppCompatActivity getAppCompActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            // This is checked before unwrapping because an AppCompatActivity is itself a
            // ContextWrapper.
            if (current instanceof AppCompatActivity) {
                return (AppCompatActivity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        // An Application context ends here, because its base context is not a ContextWrapper.
        return null;
    }
}
