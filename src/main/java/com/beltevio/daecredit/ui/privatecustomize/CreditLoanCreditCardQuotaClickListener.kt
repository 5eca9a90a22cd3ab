/*
 * Shows a single-choice dialog over a string-array resource when clicked. On a pick it marks the
 * target selected and copies the chosen text onto it when it is a TextView. It then stores a
 * credit card quota taken from the fragment's mCreditCardQuotaOptions.
 */
package com.beltevio.daecredit.ui.privatecustomize

import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.TextView

import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.showAsDialog

class CreditLoanCreditCardQuotaClickListener(private val target: View,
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
                // The options are read two slots ahead of the clicked position, so position 0
                // takes index 2 and position 3 takes index 5. The index position+2 must exist in
                // mCreditCardQuotaOptions.
                fragment.mCustomize.creditCardQuota = fragment.mCreditCardQuotaOptions[position+2]
            }

        }).showAsDialog(fragmentManager)
    }
}
