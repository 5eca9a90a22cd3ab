package com.eldanex.commons.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import timber.log.Timber;

public class IMMUtils {

    private IMMUtils(){

    }

    /**
     * A null activity or no focused view does nothing. Both methods toggle the input method's
     * current state for the view's window.
     */
    public static void hide(Activity activity){
        if (activity == null) {
            return;
        }
        View curView = activity.getCurrentFocus();
        if (curView != null) {
            Timber.d("hide imm");
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(curView.getApplicationWindowToken(),
                    InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * target must be attached to a window so it has a token to pass.
     */
    public static void show(Context context, View target){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(target.getApplicationWindowToken(),
                InputMethodManager.SHOW_IMPLICIT, 0);
    }
}
