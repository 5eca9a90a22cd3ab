/*
 * Shows a single-choice dialog listing a string-array resource when the view is clicked. On a pick
 * it marks the target view selected and, if it is a TextView, shows the chosen text on it. It then
 * stores the matching CarType in the fragment's mCustomize. The array's order must line up with
 * the four positions handled below.
 */
package com.beltevio.daecredit.ui.privatecustomize

import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.TextView

import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.showAsDialog
import com.beltevio.model.source.interfaces.CarType

class CreditLoanCarTypeClickListener(private val target: View,
                                     private val arrayRes: Int,
                                     private val fragmentManager: FragmentManager,
                                     private val fragment: CreditLoanFragment) : View.OnClickListener{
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
                // Position is the index in the string array, so 2 stores BUYING. Any index above 3
                // stores null, which means extra array entries leave carType cleared.
                fragment.mCustomize.carType = when(position){
                    0 -> CarType.HAS_CAR
                    1 -> CarType.HAS_TRUCK
                    2 -> CarType.BUYING
                    3 -> CarType.NO_CAR
                    else -> null
                }
            }

        }).showAsDialog(fragmentManager)
    }
}
