/*
 * Shows a single-choice dialog built from a string-array resource when the target is clicked. It
 * then marks the view selected, puts the chosen text on it when it is a TextView, and stores a
 * matching ResidentType on the fragment's customize object.
 */
package com.beltevio.daecredit.ui.privatecustomize

import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.TextView

import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.showAsDialog
import com.beltevio.model.source.interfaces.ResidentType

internal class ResidentTypeClickListener(private val target: View, private val arrayRes: Int, private val fm: FragmentManager, private val fragment: CreditLoanFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        SingleSelectionFragment.create(target.context.resources.getStringArray(arrayRes),
                object : SingleSelectionFragment.OnSingleItemClickedListener {
                    override fun onItemClicked(position: Int, item: String) {
                        target.isSelected = true

                        if (target is TextView) {
                            target.text = item
                        }
                        logd("position $position, item $item")
                        // Positions 0 to 3 map in order to the four constants, so the array must
                        // list its entries in that order; any other position, for example 4,
                        // stores null.
                        fragment.mCustomize.residentType = when (position) {
                            0 -> ResidentType.HOUSE_WITH_LOAN
                            1 -> ResidentType.HOUSE_NO_LOAN
                            2 -> ResidentType.RENT
                            3 -> ResidentType.OTHER
                            else -> null
                        }
                    }

                }).showAsDialog(fm)
    }
}
