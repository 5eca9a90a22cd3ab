/*
 * A notice banner that inflates its layout into itself. Tapping the dismiss button hides the
 * button and the text, but the frame itself stays attached to its parent.
 */
package com.beltevio.daecredit.ui.myquota

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.beltevio.daecredit.R

class MyQuotaNotice(ctx: Context) : FrameLayout(ctx) {
    init {
        LayoutInflater.from(ctx).inflate(R.layout.view_my_limit_notice, this, true)

        findViewById<ImageButton>(R.id.btn_dismiss_notice).setOnClickListener {
            // "it" is the clicked dismiss button.
            it.visibility = View.GONE
            findViewById<TextView>(R.id.notice_text).visibility = View.GONE
        }
    }
}
