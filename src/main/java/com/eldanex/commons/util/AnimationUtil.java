/*
 * Plays short view animations: a bouncing scale pulse, a fade-out that ends with the view removed
 * from layout, and a fade-in from fully transparent. Each method sets its own starting state
 * first, so the result does not depend on how the view looked before the call.
 */
package com.eldanex.commons.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;

public class AnimationUtil {
    /**
     * Scales X and Y together from 1 to 1.5 and back to 1 over 500 ms, with a bounce curve applied
     * to the whole set.
     */
    public static void scaleImpl(View view) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.5f, 1);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.5f, 1);
        AnimatorSet set = new AnimatorSet();
        set.play(animatorX).with(animatorY);
        set.setDuration(500);
        set.setInterpolator(new BounceInterpolator());
        set.start();
    }

    public static void alphaOut(final View view, final Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        // Alpha is forced to 1 and the view made visible so the fade always starts from fully
        // shown, even if the view was hidden.
        view.setAlpha(1);
        view.setVisibility(View.VISIBLE);
        view.animate()
                .alpha(0)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // GONE, not INVISIBLE, so the faded view stops taking layout space; only
                        // onAnimationEnd of the caller's listener is forwarded.
                        view.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }
                });
    }

    public static void alphaIn(final View view, final Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        // The view is made visible at alpha 0 before animating, so it never flashes at full
        // opacity before the fade-in begins.
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
        view.animate()
                .alpha(1)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }
                })
                .start();
    }
}
