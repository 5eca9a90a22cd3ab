/*
 * Shows a single-choice dialog over a string-array resource on click. It marks the target view
 * selected, shows the chosen text when it is a TextView, and stores a boolean on the fragment's
 * customize object.
 */
package com.beltevio.daecredit.ui.privatecustomize

import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.TextView

import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.showAsDialog

internal class SecurityClickListener(private val target: View, private val arrayRes: Int, private val fm: FragmentManager, private val fragment: CreditLoanFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        SingleSelectionFragment.create(target.context.resources.getStringArray(arrayRes),
                object : SingleSelectionFragment.OnSingleItemClickedListener {
                    override fun onItemClicked(position: Int, item: String) {
                        target.isSelected = true

                        if (target is TextView) {
                            target.text = item
                        }
                        logd("position $position, item $item")

                        // Only position 0 sets true; position 1 or any later entry sets false, so
                        // the array's first entry is the one that means true.
                        fragment.mCustomize.hasSecurity = position == 0
                    }

                }).showAsDialog(fm)
    }
}
