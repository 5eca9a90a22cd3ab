/*
 * A frame that inflates its own amount layout and shows an integer with grouping separators,
 * starting from a fixed initial value until updateQuota is called.
 */
package com.beltevio.daecredit.ui.myquota

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.beltevio.daecredit.R

class MyQuotaAmountView(ctx: Context) : FrameLayout(ctx) {

    init {
        LayoutInflater.from(ctx).inflate(R.layout.view_my_limit_amount, this, true)
        updateQuota(342000)
    }

    fun updateQuota(amount: Int) {
        // The "," flag groups digits by the default locale and 3 is only a minimum width, so
        // 342000 becomes "342,000" in an English locale.
        val amountStr = String.format("%,3d", amount)
        findViewById<TextView>(R.id.my_limit).text = amountStr
    }
}
