/*
 * Shows an error or empty-state panel. showError hides the panel when given a null NoticeG.
 * Otherwise it shows the message with an icon picked from the error code, and the icon and the
 * text both call the same click handler. showAsErrorView lets any View call this and does nothing
 * unless that view is a NoticeView.
 */
package com.beltevio.daecredit.ui.widget

import android.content.Context
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.eldanex.commons.utils.onClick
import com.beltevio.daecredit.R
import com.beltevio.model.exception.NoticeG
import kotlinx.android.synthetic.main.merge_error_view.view.*

class NoticeView @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attributes, defStyleAttr) {

    init {
        orientation = VERTICAL
        // Passing true attaches the merged layout's children directly to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.merge_error_view, this, true)
    }

    fun showError(error: NoticeG?, clickHandler: () -> Unit) {
        if (error != null) {
            visibility = View.VISIBLE
            notice.text = error.errorMsg()
            image.setImageResource(getImageResIdOnErrorCode(error.errorCode()))
            image.onClick {
                clickHandler()
            }

            notice.onClick {
                clickHandler()
            }
        } else visibility = View.GONE
    }

    @DrawableRes
    private fun getImageResIdOnErrorCode(errorCode: String): Int {
        // Any code not matched here falls back to the generic error icon.
        return when (errorCode) {
            NoticeG.NOTICE_EMPTY_LEDGER -> R.drawable.ic_glyph_plus_large
            NoticeG.NOTICE_EMPTY_CONTENT -> R.drawable.ic_error_add
            else -> R.drawable.ic_error_24dp
        }
    }
}

fun View.showAsErrorView(error: NoticeG?, clickHandler: () -> Unit) {
    (this as? NoticeView)?.showError(error, clickHandler)
}
