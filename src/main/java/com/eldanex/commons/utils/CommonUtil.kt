/*
 * Context helpers: a toast that skips null or empty text, and the action bar height in pixels, or
 * -1 when it cannot be resolved.
 */
package com.eldanex.commons.utils

import android.content.Context
import android.util.TypedValue
import com.eldanex.commons.R
import com.eldanex.commons.util.NoticeUtil

fun Context.toastShort(message: String?) {
    if (message.isNullOrEmpty()) return
    NoticeUtil.toastShort(this, message!!)
}

fun getActionBarSize(context: Context): Int {
    val typedValue = TypedValue()
    val attrs = intArrayOf(R.attr.actionBarSize)
    val typedArray = context.obtainStyledAttributes(typedValue.data, attrs)
    // Yields -1 when the attribute holds no dimension.
    val actionBarSize = typedArray.getDimensionPixelSize(0, -1)
    typedArray.recycle()
    return actionBarSize
}
