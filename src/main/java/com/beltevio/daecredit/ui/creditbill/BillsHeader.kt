/*
 * Builds a full-width header for the bills list from view_bills_header. The constructor inflates
 * the layout, wires the user and add buttons, fills the current-month title and shows an amount of
 * zero. The owning screen then calls setUnpaidAmount with a real total. It calls showEmpty to
 * switch three sample children on or off together.
 */
package com.beltevio.daecredit.ui.creditbill

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.beltevio.daecredit.R
import com.beltevio.daecredit.ui.account.UserInfoActivity
import com.beltevio.daecredit.ui.addbill.AddBillActivity
import java.util.Calendar

/**
 * Used to display unpaid amount and current month
 */

class BillsHeader @JvmOverloads constructor(context: Context) : FrameLayout(context) {

    init {
        // Width matches the parent and height wraps the inflated content.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_bills_header, this)
        // Opens the user info screen from whatever context hosts the header, with no result
        // expected.
        findViewById<ImageButton>(R.id.btn_credit_bills_user).setOnClickListener {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }

        findViewById<ImageButton>(R.id.btn_credit_bills_add).setOnClickListener {
            if (context is CreditBillsActivity) {
                // The request code must match what CreditBillsActivity checks in onActivityResult;
                // other contexts get no action.
                context.startActivityForResult(Intent(context, AddBillActivity::class.java), CreditBillsActivity.REQUEST_CODE_ADD_BILL)
            }
        }
        findViewById<TextView>(R.id.credit_bills_unpaid_title).text =
                context.getString(R.string.credit_bills_format_current_month_unpaid).run {
                    // Calendar.MONTH counts from zero, so adding 1 gives the calendar number. For
                    // example, March comes back as 2 and is formatted as 3.
                    String.format(this, Calendar.getInstance().get(Calendar.MONTH) + 1)
                }

        // Shows 0 until the owner supplies a real total.
        setUnpaidAmount(0)
    }

    /**
     * Sets unpaid amount, does not need decimal
     */
    fun setUnpaidAmount(amount: Int) {
        findViewById<TextView>(R.id.credit_bills_unpaid).text =
                context.getString(R.string.credit_bills_format_header_unpaid).run {
                    // The Int is converted to Float before formatting, so a total of 1500 reaches
                    // the format string as 1500.0.
                    String.format(this, amount.toFloat())
                }
    }

    /**
     * Hides/shows some children when called with different boolean param
     */
    fun showEmpty(show: Boolean) {
        // All three children follow the same flag: true makes each VISIBLE, false makes each GONE
        // so they take no layout space.
        findViewById<View>(R.id.bill_demo).visibility =
                if (show)
                    View.VISIBLE
                else
                    View.GONE
        findViewById<ImageView>(R.id.sample_glyph).visibility =
                if (show)
                    View.VISIBLE
                else
                    View.GONE
        findViewById<View>(R.id.horizontal_divider2).visibility =
                if (show)
                    View.VISIBLE
                else
                    View.GONE
    }
}
