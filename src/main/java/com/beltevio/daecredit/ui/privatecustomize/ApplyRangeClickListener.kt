/*
 * Opens a single-choice dialog over a string-array resource when the bound view is clicked. It
 * then marks that view selected, shows the chosen text on it when it is a TextView, and stores the
 * chosen index on the fragment's customize object.
 */
package com.beltevio.daecredit.ui.privatecustomize

import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.TextView

import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.showAsDialog

internal class ApplyRangeClickListener(private val target: View, private val arrayRes: Int, private val fm: FragmentManager, private val fragment: CreditLoanFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        SingleSelectionFragment.create(target.context.resources.getStringArray(arrayRes),
                object : SingleSelectionFragment.OnSingleItemClickedListener {
                    override fun onItemClicked(position: Int, item: String) {
                        target.isSelected = true

                        if (target is TextView) {
                            target.text = item
                        }
                        logd("position $position, item $item")
                        // Stored as the raw index, so its meaning follows the order of entries in
                        // the array resource.
                        fragment.mCustomize.applyRangeByPosition = position
                    }

                }).showAsDialog(fm)
    }
}
