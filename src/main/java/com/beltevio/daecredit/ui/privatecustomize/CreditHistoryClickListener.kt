/*
 * Opens a single-choice dialog over a string-array resource on click. It marks the target view
 * selected, shows the chosen text when the view is a TextView, and turns the chosen index into a
 * CreditHistory value stored on the fragment's customize object.
 */
package com.beltevio.daecredit.ui.privatecustomize

import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.TextView

import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.showAsDialog
import com.beltevio.model.source.interfaces.CreditHistory

internal class CreditHistoryClickListener(private val target: View, private val arrayRes: Int, private val fm: FragmentManager, private val fragment: CreditLoanFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        SingleSelectionFragment.create(target.context.resources.getStringArray(arrayRes),
                object : SingleSelectionFragment.OnSingleItemClickedListener {
                    override fun onItemClicked(position: Int, item: String) {
                        target.isSelected = true

                        if (target is TextView) {
                            target.text = item
                        }
                        logd("position $position, item $item")
                        // Positions 0 to 4 map in order to the five constants, so the array
                        // resource must list its entries in that order; any other position, for
                        // example 5, stores null.
                        fragment.mCustomize.creditHistory = when (position) {
                            0 -> CreditHistory.GOOD
                            1 -> CreditHistory.CARD_GOOD
                            2 -> CreditHistory.OVERDUE_LESS_30
                            3 -> CreditHistory.OVERDUE_3_TIMES
                            4 -> CreditHistory.OVERDUE_90
                            else -> null
                        }
                    }

                }).showAsDialog(fm)
    }
}
