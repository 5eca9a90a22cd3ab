/*
 * Shows a full-screen dialog where the user narrows loan results by amount range, loan period,
 * product type, application way and mortgage need. Four option grids are filled from string
 * arrays, and each tap edits the shared mLPAdvancedFilter.filter in place. Position 0 of each grid
 * clears that criterion. Confirm reads and parses the two amount fields, hands the filter to
 * mOnAdvancedFilterSelected and dismisses the dialog. A caller can set mPreviousAdvancedFilter
 * before the view is created so the grids and fields start from the earlier selection.
 */
package com.beltevio.daecredit.ui.filters

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText

import com.eldanex.commons.ui.CheckableTextView
import com.eldanex.commons.ui.ExpandableHeightGridView
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.toastShort
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseDialogFragment
import com.beltevio.model.source.interfaces.Filter
import com.beltevio.model.source.interfaces.LPAdvancedFilter
import com.beltevio.model.source.interfaces.LoanType

class AdvancedFilterFragment : BaseDialogFragment() {

    override val mDialogStyle = R.style.Theme_App_Dialog_FillParent

    /**
     * The setter makes mLPAdvancedFilter point at the same object, not a copy, so taps in the
     * dialog change the caller's previous filter directly. A null leaves the current working
     * filter in place.
     */
    var mPreviousAdvancedFilter: LPAdvancedFilter? = null
        set(previousAdvancedFilter) {
            field = previousAdvancedFilter
            if (previousAdvancedFilter != null) {
                mLPAdvancedFilter = previousAdvancedFilter
            }
        }

    /**
     * Grid position p in the products grid maps to index p - 1 here, so this order must match the
     * product strings after the "any" entry.
     */
    private val mAdvancedLoanTypes = arrayOf(LoanType.PAYDAY.type, LoanType.CONSUMPTION.type, LoanType.CAR_MORTGAGE.type, LoanType.HOUSE_MORTGAGE.type, LoanType.CREDIT_CARD.type)
    /**
     * Grid position p in the deadline grid maps to mAdvancedPeriods[p - 1]; for example, position
     * 3 gives 180.
     */
    private val mAdvancedPeriods = arrayOf(30, 90, 180, 360, 720, 960)
    /**
     * Indexed by the loop index in onCreateView, so the order must match the grid order there:
     * deadlines, products, online and mortgage.
     */
    private val mArrayRes = arrayOf(R.array.advanced_filter_deadlines, R.array.advanced_filter_products, R.array.advanced_filter_online, R.array.advanced_filter_mortgage)
    /**
     * The working filter that the grid taps and the Confirm button write into; it is replaced only
     * through mPreviousAdvancedFilter.
     */
    private var mLPAdvancedFilter = LPAdvancedFilter(Filter())

    private lateinit var mView: View

    /**
     * Called once with the working filter when Confirm passes validation, just before the dialog
     * dismisses.
     */
    var mOnAdvancedFilterSelected: ((LPAdvancedFilter) -> Unit)? = null

    private val mClick = object : View.OnClickListener {
        override fun onClick(v: View) {

            if (v == mView.findViewById<Button>(R.id.btn_reset)) {
                mView.findViewById<EditText>(R.id.loan_amount_min).setText(null)
                mView.findViewById<EditText>(R.id.loan_amount_max).setText(null)
                // A fresh Filter drops periods, loan types, online and mortgage together, so the
                // grid taps start again from empty lists.
                mLPAdvancedFilter.filter = Filter()
                // reset the grid view
                arrayOf(mView.findViewById<ExpandableHeightGridView>(R.id.loan_deadline_options),
                        mView.findViewById<ExpandableHeightGridView>(R.id.loan_products),
                        mView.findViewById<ExpandableHeightGridView>(R.id.application_ways),
                        mView.findViewById<ExpandableHeightGridView>(R.id.loan_mortgages))
                        .forEach {
                            it.clearChoices();
                            (it.adapter as OptionsAdapter).notifyDataSetChanged()
                        }
            } else if (v == mView.findViewById<Button>(R.id.btn_confirm)) {

                // Set to false when either amount fails to parse; the error branch below then
                // keeps the dialog open.
                var validInput = true

                try {
                    val minValue = mView.findViewById<EditText>(R.id.loan_amount_min).text
                    val maxValue = mView.findViewById<EditText>(R.id.loan_amount_max).text

                    // An empty field means no bound. toInt throws on non-numeric text or on values
                    // past Int range, such as "abc" or "99999999999", and the catch turns that
                    // into invalid input.
                    mLPAdvancedFilter.filter.moneyMin = if (minValue.isEmpty()) null else minValue.toString().toInt()
                    mLPAdvancedFilter.filter.moneyMax = if (maxValue.isEmpty()) null else maxValue.toString().toInt()
                    logd(this@AdvancedFilterFragment, "min $minValue, max $maxValue")
                } catch (e: Exception) {
                    validInput = false
                }

                // Returns without calling the callback or dismissing, so the user can fix the
                // amount.
                if (!validInput) {
                    mContext.toastShort("抱歉, 数值填写错误")
                    mView.findViewById<EditText>(R.id.loan_amount_min).requestFocus()
                    return
                }

                // The receiver gets the same object this dialog keeps editing, not a snapshot.
                mOnAdvancedFilterSelected?.invoke(mLPAdvancedFilter)
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_advanced_filter, container, false)
        mView.findViewById<Button>(R.id.btn_reset).setOnClickListener(mClick)
        mView.findViewById<Button>(R.id.btn_confirm).setOnClickListener(mClick)
        // Taps on the root view itself, outside its clickable children, close the dialog without
        // applying anything.
        mView.setOnClickListener { dismissAllowingStateLoss() }

        // The index from withIndex picks both the string array from mArrayRes and the when branch
        // that decides which filter field a tap changes.
        for ((index, gridView) in arrayOf(mView.findViewById<ExpandableHeightGridView>(R.id.loan_deadline_options), mView.findViewById<ExpandableHeightGridView>(R.id.loan_products), mView.findViewById<ExpandableHeightGridView>(R.id.application_ways), mView.findViewById<ExpandableHeightGridView>(R.id.loan_mortgages)).withIndex()) {
            val adapter = OptionsAdapter(mContext, objects = resources.getStringArray(mArrayRes[index]))
            gridView.adapter = adapter
            gridView.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {

                    // Position 0 of every grid is the "any" option. Picking another item unchecks
                    // it (unticking a period or product takes its value out again), and picking it
                    // clears the other checks and nulls the matching field so that criterion no
                    // longer filters.
                    if (position != 0) {
                        gridView.setItemChecked(0, false)
                        when (index) {
                        // 0 表示取消, 其余表示选中
                            0 -> {
                                // The list is created on the first real pick and cast to a mutable
                                // list so the tapped value can be added or removed. The checked
                                // state read here is the one after the tap.
                                if (mLPAdvancedFilter.filter.periods == null) mLPAdvancedFilter.filter.periods = mutableListOf()
                                (mLPAdvancedFilter.filter.periods as MutableList<Int>?)?.run { if (gridView.isItemChecked(position)) add(mAdvancedPeriods[position - 1]) else remove(mAdvancedPeriods[position - 1]) }
                            }
                            1 -> {
                                if (mLPAdvancedFilter.filter.loanTypes == null) mLPAdvancedFilter.filter.loanTypes = mutableListOf()
                                (mLPAdvancedFilter.filter.loanTypes as MutableList<String>?)?.run { if (gridView.isItemChecked(position)) add(mAdvancedLoanTypes[position - 1]) else remove(mAdvancedLoanTypes[position - 1]) }
                            }
                            2 -> {
                                // Since position is never 0 in this branch, position 1 sets
                                // isOnline to true and any other position sets it to false.
                                mLPAdvancedFilter.filter.isOnline = position in 0..1
                            }
                            3 -> {
                                // Only position 1 means a mortgage is needed; any other non-zero
                                // position sets it to false.
                                mLPAdvancedFilter.filter.needMortgage = position == 1
                            }
                        }
                    } else {
                        // Clearing first, then checking 0, leaves "any" as the grid's only checked
                        // item.
                        gridView.clearChoices()
                        gridView.setItemChecked(0, true)
                        when (index) {
                            0 -> mLPAdvancedFilter.filter.periods = null
                            1 -> mLPAdvancedFilter.filter.loanTypes = null
                            2 -> mLPAdvancedFilter.filter.isOnline = null
                            3 -> mLPAdvancedFilter.filter.needMortgage = null
                        }
                    }
                }
            }
        }

        // Must run after the adapters are attached, because it checks grid positions that the
        // adapters define.
        restorePreviousState()

        return mView
    }

    /**
     * Reads from mPreviousAdvancedFilter, not the working filter, and does nothing when no
     * previous filter was set.
     */
    private fun restorePreviousState() {
        mPreviousAdvancedFilter?.let { previousAdvancedFilter ->
            with(previousAdvancedFilter.filter) {
                mView.findViewById<EditText>(R.id.loan_amount_min).setText(moneyMin?.toString() ?: "")
                mView.findViewById<EditText>(R.id.loan_amount_max).setText(moneyMax?.toString() ?: "")

                // option 0 of each grid is "any", so the values start at position 1
                periods?.forEach { period -> mView.findViewById<ExpandableHeightGridView>(R.id.loan_deadline_options).setItemChecked(mAdvancedPeriods.indexOf(period) + 1, true) }
                // A loan type missing from mAdvancedLoanTypes gives indexOf -1, which becomes
                // position 0 and checks "any".
                loanTypes?.forEach { loanType -> mView.findViewById<ExpandableHeightGridView>(R.id.loan_products).setItemChecked(mAdvancedLoanTypes.indexOf(loanType) + 1, true) }
                // The mapping is null to 0, true to 1 and false to 2, the reverse of the tap
                // handler for this grid.
                mView.findViewById<ExpandableHeightGridView>(R.id.application_ways).setItemChecked(when (isOnline) {
                    null -> 0
                    true -> 1
                    false -> 2
                }, true)
                mView.findViewById<ExpandableHeightGridView>(R.id.loan_mortgages).setItemChecked(when (needMortgage) {
                    null -> 0
                    true -> 1
                    false -> 2
                }, true)
            }
        }
    }

    /**
     * Lets the dialog be cancelled by the back key or by a touch outside its window.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        return dialog
    }

    /**
     * Binds each option string into the CheckableTextView of list_item_simple_checkable, or of the
     * layout passed as res.
     */
    private class OptionsAdapter(context: Context?, @LayoutRes val res: Int = R.layout.list_item_simple_checkable, objects: Array<String>?) : ArrayAdapter<String>(context, res, objects) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses a recycled row when the grid passes one and inflates a new one only when
            // convertView is null.
            var view = convertView
            if (view == null) {
                view = LayoutInflater.from(context).inflate(res, parent, false)
            }

            val item = getItem(position)

            val checkableTextView = view!!.findViewById<CheckableTextView>(R.id.checkable_text)
            checkableTextView.text = item

            return view
        }
    }
}
