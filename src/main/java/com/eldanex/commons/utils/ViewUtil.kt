/*
 * Extension functions for Android views: turning off bottom navigation shifting through
 * reflection, a fixed elevation shadow, lambda-based click, rating and text listeners, tinting,
 * regex-based linkifying, and swapping URL spans for TextUtil.URLSpanNoUnderline spans. View.tint
 * builds on Drawable.tint.
 */
package com.eldanex.commons.utils

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v4.view.ViewCompat
import android.text.Editable
import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView

import com.eldanex.commons.util.TextUtil

import java.util.regex.Matcher
import java.util.regex.Pattern

import timber.log.Timber

@SuppressLint("RestrictedApi")
fun BottomNavigationView.removeShiftingMode() {
    // The cast runs outside the try block, so a first child of another type throws instead of
    // being logged.
    val menuView = this.getChildAt(0) as BottomNavigationMenuView
    try {
        // Reads the private field mShiftingMode from the menu view's runtime class and sets it to
        // false; access is switched back off afterwards.
        val shiftingMode = menuView::class.java.getDeclaredField("mShiftingMode")
        shiftingMode.isAccessible = true
        shiftingMode.setBoolean(menuView, false)
        shiftingMode.isAccessible = false
        val childrenCount = menuView.childCount
        for (i: Int in 0..childrenCount) {
            val view = menuView.getChildAt(i)
            if (view is BottomNavigationItemView) {
                // Each item gets shifting turned off, and its checked state is set again from its
                // menu item so it redraws with the new mode.
                view.setShifting(false)
                view.setChecked(view.itemData.isChecked)
            }
        }
    } catch (e: Exception) {
        // Any reflection failure is only logged, and the bar keeps its default shifting behaviour.
        Timber.e(e)
    }


}

@TargetApi(21)
fun View.createShadow(elevation: Float) {
    // StateListAnimator and the elevation property exist only from API 21, so older devices get no
    // shadow.
    if (android.os.Build.VERSION.SDK_INT >= 21) {
        val stateListAnimator = StateListAnimator()
        // An empty state set matches every view state, so the elevation stays at the given value
        // whatever state the view is in.
        stateListAnimator.addState(IntArray(0), ObjectAnimator.ofFloat(this, "elevation", elevation))
        this.stateListAnimator = stateListAnimator
    }
}

/**
 * crossinline is needed because the lambda is called from inside the listener lambda, not directly
 * in this function.
 */
inline fun View.onClick(crossinline onClick: () -> Unit) {
    this.setOnClickListener { onClick.invoke() }
}

inline fun RatingBar.onRating(crossinline onRating: (ratingBar: RatingBar, rating: Float, fromUser: Boolean) -> Unit) {
    this.setOnRatingBarChangeListener { ratingBar: RatingBar, rating: Float, fromUser: Boolean -> onRating.invoke(ratingBar, rating, fromUser) }
}

inline fun EditText.afterChanged(crossinline afterTextChange: (String) -> Unit) {
    this.addTextChangedListener(object : SimpleTextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            // A null Editable returns early, so the callback never receives null.
            afterTextChange(p0?.toString() ?: return)
        }
    })
}

/*
Tints any Drawable.
 */
fun Drawable.tint(@ColorInt color: Int): Drawable {
    // mutate() keeps the tint from spreading to other drawables that share the same constant
    // state; wrap() allows compat tinting on older API levels.
    val tintedDrawable = DrawableCompat.wrap(this.mutate())
    DrawableCompat.setTint(tintedDrawable, color)
    return tintedDrawable
}

/*
Tints any View.
 */
fun View.tint(@ColorInt color: Int) {
    // The view's current background is mutated, tinted, and then set back as the view's
    // background.
    val drawable = this.background.mutate()
    ViewCompat.setBackground(this, drawable.tint(color))
}

fun TextView.addHttpLinks(linkThis: String, toThis: String) {
    // linkThis is compiled as a regex and toThis is the URL scheme prefix; the match filter
    // accepts every match.
    Linkify.addLinks(this, Pattern.compile(linkThis), toThis, object : Linkify.MatchFilter {
        override fun acceptMatch(p0: CharSequence?, p1: Int, p2: Int): Boolean {
            return true
        }

    }, object : Linkify.TransformFilter {
        override fun transformUrl(p0: Matcher?, p1: String?): String {
            return ""
        }

    })
}

fun TextView.stripUnderLines(){
    val s = this.getText()
    // The text is copied into a SpannableString. Each URLSpan is removed and replaced by a
    // TextUtil.URLSpanNoUnderline with the same URL and range, with span flags 0.
    val spannable = SpannableString(s)
    val spans = spannable.getSpans(0,spannable.length,URLSpan::class.java)
    spans.forEach {
        val start = spannable.getSpanStart(it)
        val end = spannable.getSpanEnd(it)
        spannable.removeSpan(it)
        val url = it.url
        spannable.setSpan(TextUtil.URLSpanNoUnderline(url),start,end,0)
    }
    // Setting the rebuilt spannable replaces the view's text, so the new spans take effect.
    this.setText(spannable)
}
