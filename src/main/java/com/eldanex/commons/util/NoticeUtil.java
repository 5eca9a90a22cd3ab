/*
 * Shows short or long toasts from a string resource or text. Every overload funnels into one of
 * two toast methods, and a gravity of -1 means the platform's default position is kept. The public
 * toast also takes offsets and a custom view.
 */
package com.eldanex.commons.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldanex.commons.R;

public final class NoticeUtil {
    private static int NOTIFICATION_ID = 1;

    private NoticeUtil() {

    }

    public static void toastShort(Context context, @StringRes int stringRes) {
        toastShort(context, context.getString(stringRes));
    }

    public static void toastShort(Context context, String content) {
        toastShort(context, content, -1);
    }

    public static void toastShort(Context context, String content, int gravity) {
        toast(context, content, gravity, Toast.LENGTH_SHORT, null);
    }

    /**
     * A -1 gravity skips setGravity; any other value is applied with zero offsets. A non-null view
     * replaces the default toast layout.
     */
    private static void toast(Context context, String content, int gravity, int length, @Nullable View view) {
        Toast toast = Toast.makeText(context, content, length);
        if (gravity != -1) {
            toast.setGravity(gravity, 0, 0);
        }
        if (view != null) {
            toast.setView(view);
        }
        toast.show();
    }

    public static void toastShort(Context context, @StringRes int stringRes, int gravity) {
        toast(context, context.getString(stringRes), gravity, Toast.LENGTH_SHORT, null);
    }

    public static void toastLong(Context context, @StringRes int stringRes) {
        toastLong(context, context.getString(stringRes));
    }

    public static void toastLong(Context context, String content) {
        toastLong(context, content, -1);
    }

    public static void toastLong(Context context, String content, int gravity) {
        toast(context, content, gravity, Toast.LENGTH_LONG, null);
    }

    public static void toastLong(Context context, @StringRes int stringRes, int gravity) {
        toast(context, context.getString(stringRes), gravity, Toast.LENGTH_LONG, null);
    }

    /**
     * Same as the private version, but the offsets are applied together with the gravity, and the
     * custom view gets its text filled in.
     */
    public static void toast(Context context, String content, int gravity, int length, @Nullable View view, int offsetX, int offsetY) {
        Toast toast = Toast.makeText(context, content, length);
        if (gravity != -1) {
            toast.setGravity(gravity, offsetX, offsetY);
        }

        if (view != null) {
            toast.setView(view);
            // The custom view must contain a TextView with this id, or findViewById returns null
            // and setText throws.
            TextView textView = view.findViewById(R.id.wm_toast_custom_text);
            textView.setText(content);
        }

        toast.show();
    }
}
