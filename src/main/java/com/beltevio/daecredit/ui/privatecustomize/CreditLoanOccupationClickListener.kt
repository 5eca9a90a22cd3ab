/*
 * Shows a single-choice dialog of a string-array resource when clicked. It marks the target
 * selected, shows the chosen text when the target is a TextView, and stores the matching
 * OccupationType in the fragment's mCustomize. The array must list the six choices in the order
 * used below.
 */
package com.beltevio.daecredit.ui.privatecustomize

import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.TextView

import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.showAsDialog
import com.beltevio.model.source.interfaces.OccupationType

class CreditLoanOccupationClickListener(private val target: View,
                                        private val arrayRes: Int,
                                        private val fragmentManager: FragmentManager,
                                        private val fragment: CreditLoanFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val context = target.context
        // The array is loaded from the target's context on every click, so the dialog lists the
        // resource's strings as they resolve at that moment.
        val items = context.resources.getStringArray(arrayRes)
        SingleSelectionFragment.create(items, object : SingleSelectionFragment.OnSingleItemClickedListener {
            override fun onItemClicked(position: Int, item: String) {
                target.isSelected = true
                if (target is TextView) {
                    target.text = item
                }
                logd("position $position, item $item")
                // Six positions are mapped, from 0 to WORKER through 5 to Other. Position 4, for
                // example, stores STUDENT, and any position from 6 up stores null.
                fragment.mCustomize.occupation = when(position){
                    0 -> OccupationType.WORKER
                    1 -> OccupationType.HOUSEHOLD
                    2 -> OccupationType.FREELANCE
                    3 -> OccupationType.BOSS
                    4 -> OccupationType.STUDENT
                    5 -> OccupationType.Other
                    else -> null
                }
            }

        }).showAsDialog(fragmentManager)
    }
}
