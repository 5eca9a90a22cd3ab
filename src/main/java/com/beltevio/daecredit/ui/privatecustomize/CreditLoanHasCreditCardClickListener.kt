/*
 * Shows a single-choice dialog over a string-array resource when clicked. The pick is reflected on
 * the target view, selected state plus text if it is a TextView, and reduced to a yes/no flag in
 * the fragment's mCustomize.
 */
package com.beltevio.daecredit.ui.privatecustomize

import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.TextView

import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.showAsDialog

class CreditLoanHasCreditCardClickListener(private val target: View,
                                           private val arrayRes: Int,
                                           private val fragmentManager: FragmentManager,
                                           private val fragment: CreditLoanFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val context = target.context
        val items = context.resources.getStringArray(arrayRes)
        SingleSelectionFragment.create(items, object : SingleSelectionFragment.OnSingleItemClickedListener {
            override fun onItemClicked(position: Int, item: String) {
                target.isSelected = true
                if (target is TextView) {
                    target.text = item
                }
                logd("position $position, item $item")
                // Only the first array entry counts as yes: position 0 sets true, and every other
                // position, such as 1, sets false.
                fragment.mCustomize.hasCreditCard = position == 0
            }

        }).showAsDialog(fragmentManager)
    }
}
