/*
 * Adds Checkable to a text view so that its checked flag reaches drawable and color state lists as
 * state_checked. setChecked and toggle change the flag, and onCreateDrawableState reports it.
 */
package com.eldanex.commons.ui

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

/**
 * TextView whose checked state shows through state_checked, so a list in choice mode can check
 * it.
 */
class CheckableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle)
    : AppCompatTextView(context, attrs, defStyleAttr), Checkable {

    private var mChecked = false

    override fun isChecked() = mChecked

    override fun setChecked(checked: Boolean) {
        // Skipping equal values avoids a needless state rebuild; refreshDrawableState makes the
        // view call onCreateDrawableState again.
        if (mChecked != checked) {
            mChecked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        isChecked = !mChecked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved, and mergeDrawableStates writes state_checked into that free
        // space.
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (mChecked) View.mergeDrawableStates(state, CHECKED_STATE_SET)
        return state
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
}
