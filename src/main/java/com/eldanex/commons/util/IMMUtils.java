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
     * A null activity or no focused view does nothing. hide only hides and show only shows, whatever
     * the keyboard's current state.
     */
    public static void hide(Activity activity){
        if (activity == null) {
            return;
        }
        View curView = activity.getCurrentFocus();
        if (curView != null) {
            Timber.d("hide imm");
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(curView.getApplicationWindowToken(), 0);
        }
    }

    /**
     * target must be attached to a window and hold the focus.
     */
    public static void show(Context context, View target){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
    }
}
