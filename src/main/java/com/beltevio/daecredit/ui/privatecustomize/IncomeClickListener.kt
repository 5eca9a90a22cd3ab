/*
 * Shows a single-choice dialog from a string-array resource on click. The chosen entry marks the
 * target view selected, appears on it if it is a TextView, and picks an income value from the
 * fragment's option list.
 */
package com.beltevio.daecredit.ui.privatecustomize

import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.TextView

import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.showAsDialog

internal class IncomeClickListener(private val target: View, private val arrayRes: Int, private val fm: FragmentManager, private val fragment: CreditLoanFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        SingleSelectionFragment.create(target.context.resources.getStringArray(arrayRes),
                object : SingleSelectionFragment.OnSingleItemClickedListener {
                    override fun onItemClicked(position: Int, item: String) {
                        target.isSelected = true

                        if (target is TextView) {
                            target.text = item
                        }

                        logd("position $position, item $item")

                        // Indexes mIncomeOptions by the dialog position, so that list needs at
                        // least as many items as the string array, in the same order.
                        fragment.mCustomize.income = fragment.mIncomeOptions[position]
                    }

                }).showAsDialog(fm)
    }
}
