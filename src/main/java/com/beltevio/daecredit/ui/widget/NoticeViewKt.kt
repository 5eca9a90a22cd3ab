@file:JvmName("NoticeViewKt")

package com.beltevio.daecredit.ui.widget

import android.view.View

import com.beltevio.model.exception.NoticeG

/**
 * Does nothing unless the receiver is a NoticeView, so callers may hold any View.
 */
fun View.showAsErrorView(error: NoticeG?, clickHandler: () -> Unit) {
    (this as? NoticeView)?.showError(error, clickHandler)
}
