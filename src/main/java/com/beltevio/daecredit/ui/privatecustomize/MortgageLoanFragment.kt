/*
 * Lets the user build a mortgage search request by picking mortgage type, credit history and
 * evaluation range, each from a single-choice dialog. Each pick writes one property on mCustomize,
 * and its change listener recomputes whether the one-key button shows. The button stays hidden
 * until all three properties are non-null; tapping it hands mCustomize to SearchableActivity.
 * mView must be assigned in onCreateView before any pick, since the listener reads it.
 */
package com.beltevio.daecredit.ui.privatecustomize

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.onClick
import com.eldanex.commons.utils.showAsDialog
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseFragment
import com.beltevio.daecredit.ui.search.SearchableActivity
import com.beltevio.model.source.interfaces.CreditHistory
import com.beltevio.model.source.interfaces.Customize
import com.beltevio.model.source.interfaces.CustomizeType
import com.beltevio.model.source.interfaces.MortgageType

import kotlinx.android.synthetic.main.fragment_mortgage_loan.view.*

import java.beans.PropertyChangeListener

/**
 * @why 物业抵押 Fragment
 */
class MortgageLoanFragment : BaseFragment() {

    private lateinit var mView: View

    /**
     * Indexed by the evaluation_range dialog position, so it must have at least as many entries
     * (13 here) as that string array; e.g. position 2 stores 100000.
     */
    private val mMortgageValues = arrayOf(20000, 50000, 100000, 200000, 300000, 500000, 1000000, 2000000, 3000000, 5000000,
            7000000, 10000000, 10000001)

    /**
     * One Customize lives as long as the fragment, so its picks are kept while the fragment
     * instance exists.
     */
    private val mCustomize = Customize(CustomizeType.MORTGAGE).apply {
        // When this listener is invoked it logs the change and refreshes the button, so each
        // dialog only needs to set a property.
        mOnPropertyChangeListener = PropertyChangeListener { evt ->
            val propertyName = evt.propertyName
            // oldValue may be null, for example when a property is set for the first time, hence
            // the safe call.
            val oldValue = evt.oldValue?.toString()
            val newValue = evt.newValue.toString()
            // Inside apply, a bare `this` is the Customize, so the fragment is named to log with
            // it as tag.
            logd(this@MortgageLoanFragment, "property $propertyName, old $oldValue, new $newValue")

            changeApplyBtnVisibilityOnPropertyChange()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mortgage_loan, container, false)

        // Kept so changeApplyBtnVisibilityOnPropertyChange can reach the button outside
        // onCreateView.
        mView = view

        // Child manager makes the dialogs belong to this fragment.
        val fragmentManager = childFragmentManager

        view.data_mortgage_type.also {

            // The click parameter is ignored; `it` inside refers to the data_mortgage_type view
            // from also, which the listener updates.
            it.setOnClickListener { _ ->

                val context = it.context

                val resources = context.resources

                val items = resources.getStringArray(R.array.mortgage_type)
                SingleSelectionFragment.create(items,
                        object : SingleSelectionFragment.OnSingleItemClickedListener {
                            override fun onItemClicked(position: Int, item: String) {
                                // Selected state marks the field as filled.
                                it.isSelected = true

                                if (it is TextView) {
                                    it.text = item
                                }

                                com.eldanex.commons.utils.logd("position $position, item $item")

                                // Positions follow the order of R.array.mortgage_type; any other
                                // position stores null, which hides the button again.
                                mCustomize.mortgageType = when (position) {
                                    0 -> MortgageType.STORE
                                    1 -> MortgageType.HOUSE
                                    2 -> MortgageType.CAR
                                    3 -> MortgageType.TRUCK
                                    4 -> MortgageType.OTHER
                                    else -> null
                                }
                            }
                        }
                ).showAsDialog(fragmentManager)
            }
        }


        view.data_credit_history.also {
            it.setOnClickListener { _ ->

                val context = it.context
                val resources = context.resources
                val items = resources.getStringArray(R.array.credit_history)
                SingleSelectionFragment.create(items,
                        object : SingleSelectionFragment.OnSingleItemClickedListener {
                            override fun onItemClicked(position: Int, item: String) {
                                it.isSelected = true

                                if (it is TextView) {
                                    it.text = item
                                }

                                com.eldanex.commons.utils.logd("position $position, item $item")

                                // Positions follow R.array.credit_history; e.g. position 2 gives
                                // OVERDUE_LESS_30, and an unmapped position stores null.
                                mCustomize.creditHistory = when (position) {
                                    0 -> CreditHistory.GOOD
                                    1 -> CreditHistory.CARD_GOOD
                                    2 -> CreditHistory.OVERDUE_LESS_30
                                    3 -> CreditHistory.OVERDUE_3_TIMES
                                    4 -> CreditHistory.OVERDUE_90
                                    else -> null
                                }
                            }
                        }
                ).showAsDialog(fragmentManager)


            }
        }

        view.data_evaluation_range.also {
            it.setOnClickListener { _ ->
                val context = it.context
                val resources = context.resources
                val items = resources.getStringArray(R.array.evaluation_range)

                SingleSelectionFragment.create(items,
                        object : SingleSelectionFragment.OnSingleItemClickedListener {
                            override fun onItemClicked(position: Int, item: String) {
                                it.isSelected = true

                                if (it is TextView) {
                                    it.text = item
                                }

                                com.eldanex.commons.utils.logd("position $position, item $item")

                                // Array access with no bounds check: a position at or past the
                                // size of mMortgageValues throws.
                                mCustomize.mortgageValue = mMortgageValues[position]
                            }
                        }
                ).showAsDialog(fragmentManager)

            }
        }


        view.btn_onekey_customize.onClick {
            // The whole Customize built by the three dialogs is passed on.
            SearchableActivity.show(mContext, mCustomize)
        }


        // Starts hidden because a new view shows no picks yet; only the property listener makes it
        // visible.
        view.btn_onekey_customize.visibility = View.GONE

        return view
    }


    /**
     * Visible only when all three picks are non-null; e.g. type and credit history set but no
     * value keeps it GONE.
     */
    protected fun changeApplyBtnVisibilityOnPropertyChange() {

        val isShown = mCustomize.mortgageType != null
                && mCustomize.mortgageValue != null
                && mCustomize.creditHistory != null

        mView.btn_onekey_customize.visibility = if (isShown) View.VISIBLE else View.GONE
    }


}
