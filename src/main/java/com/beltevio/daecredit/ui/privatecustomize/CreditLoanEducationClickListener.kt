/*
 * Shows a single-choice dialog of a string-array resource when clicked and records the pick. It
 * marks the target selected, puts the chosen text on it when it is a TextView, and maps the
 * position to an Education value stored in the fragment's mCustomize.
 */
package com.beltevio.daecredit.ui.privatecustomize

import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.TextView

import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.showAsDialog
import com.beltevio.model.source.interfaces.Education

class CreditLoanEducationClickListener(private val target: View,
                                       private val arrayRes: Int,
                                       private val fragmentManager: FragmentManager,
                                       private val fragment: CreditLoanFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val context = target.context
        val items = context.resources.getStringArray(arrayRes)
        SingleSelectionFragment.create(items, object : SingleSelectionFragment.OnSingleItemClickedListener {
            override fun onItemClicked(position: Int, item: String) {
                // isSelected is set for any kind of view, while the text is copied only when the
                // target is a TextView. Other views keep their content.
                target.isSelected = true
                if (target is TextView) {
                    target.text = item
                }
                logd("position $position, item $item")
                // Positions 0 to 3 map in array order, for example 3 to MASTER. A position beyond
                // 3 sets education to null.
                fragment.mCustomize.education = when(position){
                    0 -> Education.HIGH_SCHOOL
                    1 -> Education.JUNIOR_COLLEGE
                    2 -> Education.COLLEGE
                    3 -> Education.MASTER
                    else -> null
                }
            }

        }).showAsDialog(fragmentManager)
    }
}
