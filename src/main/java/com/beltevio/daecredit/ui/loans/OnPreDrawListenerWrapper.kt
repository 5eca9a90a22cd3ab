/*
 * Adapts a lambda to OnPreDrawListener, returning the lambda's result.
 */
package com.beltevio.daecredit.ui.loans

import android.view.ViewTreeObserver

internal class OnPreDrawListenerWrapper(private val function: () -> Boolean) :
    ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw() = function()
}
