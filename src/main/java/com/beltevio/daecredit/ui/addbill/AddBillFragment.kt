/*
 * A bill entry form that gathers loan type, name, amount, remark and due date into mBillToAdd
 * through view listeners, and hands the bill to the presenter when saved. Every field change
 * writes into the bill and then calls updateSaveBtn, which shows the save button only while the
 * bill is complete. The presenter answers through showData or showError. restoreBillState loads an
 * existing bill for editing; it reads mView, so it may only run after onCreateView.
 */
package com.beltevio.daecredit.ui.addbill

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.util.DateTimeUtil
import com.eldanex.commons.utils.afterChanged
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.onClick
import com.eldanex.commons.utils.showAsDialog
import com.eldanex.commons.utils.toastShort
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseFragment
import com.beltevio.daecredit.di.di
import com.beltevio.model.exception.NoticeG
import com.beltevio.model.source.interfaces.LoanType
import com.beltevio.model.vo.Bill
import java.util.Calendar
import java.util.Date

open class AddBillFragment : BaseFragment(), AddBillView {

    /**
     * The getter runs on every access, so each use of mPresenter calls addBillPresenter(this)
     * again; no presenter is kept in this class.
     */
    override val mPresenter: AddBillPresenterIn
        get() = di(mContext).addBillPresenter(this)

    protected lateinit var mView: View
    /**
     * The listeners below mutate this object field by field. restoreBillState replaces it with the
     * bill being edited.
     */
    protected var mBillToAdd: Bill = Bill(null, null, null, null, 1)
    /**
     * Set only by restoreBillState and passed to addBill, so the presenter receives whether the
     * bill was loaded for editing.
     */
    private var mBillNeedUpdate = false
    /**
     * While true, updateSaveBtn returns early. restoreBillState sets it because each setText fires
     * the afterChanged listeners, and each listener calls updateSaveBtn.
     */
    protected var mStopUpdateSaveBtnState = false

    override fun showData(data: Bill) {
        // The activity is finished with RESULT_OK only when this fragment is hosted by
        // AddBillActivity. Other hosts get no effect here.
        if (activity is AddBillActivity) {
            activity!!.setResult(Activity.RESULT_OK, Intent())
            activity?.finish()
        }
    }

    override fun showError(error: NoticeG?) {
        mContext.toastShort(error?.errorMsg())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_add_bill, container, false)
        mView = rootView
        // goneView reads mView, so it must come after the assignment above.
        goneView()

        // The !! throws if the fragment has no fragment manager when the view is created.
        val fm = fragmentManager!!

        rootView.findViewById<TextView>(R.id.data_loan_type).apply {
            setOnClickListener {
                SingleSelectionFragment.create(context.resources.getStringArray(R.array.bill_loan_types),
                        object : SingleSelectionFragment.OnSingleItemClickedListener {
                            override fun onItemClicked(position: Int, item: String) {
                                isSelected = true
                                if (this@apply is TextView) {
                                    this@apply.text = item
                                }

                                logd("position $position, item $item")

                                // The selected position indexes LoanType.values(). The
                                // bill_loan_types array must therefore list its labels in the same
                                // order as the enum constants: position 0 maps to the first
                                // constant's type.
                                mBillToAdd.loanType = LoanType.values()[position].type
                                updateSaveBtn()

                            }
                        }).showAsDialog(fm)
            }
        }

        rootView.findViewById<EditText>(R.id.data_loan_name).apply {
            afterChanged { mBillToAdd.prodName = it; updateSaveBtn() }
        }

        rootView.findViewById<EditText>(R.id.data_loan_amount).apply {
            // toIntOrNull turns empty or non-numeric text such as "12a" into null. A null amount
            // keeps the save button hidden.
            afterChanged { mBillToAdd.loanAmount = (it.toIntOrNull()); updateSaveBtn() }
        }

        rootView.findViewById<EditText>(R.id.addbill_remark).apply {
            afterChanged { mBillToAdd.comment = it; updateSaveBtn() }
        }

        rootView.findViewById<TextView>(R.id.data_due_date).apply {
            onClick {
                // The picker opens on the stored due date, or on today when none is set yet.
                val (year, month, day) = getInitDate(mBillToAdd.targetRepayDate)
                DatePickerDialog(mContext, object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                        // DatePicker months are zero-based, so a picked month of 0 is written as
                        // 1.
                        val dateStr = String.format(mContext.getString(R.string.addbill_format_due_date),
                                year, month + 1, dayOfMonth)
                        mBillToAdd.targetRepayDate = dateStr
                        setDueDate(dateStr)
                        updateSaveBtn()
                    }
                }, year, month, day).show()

            }
        }

        // The save button starts hidden. Only updateSaveBtn makes it visible.
        rootView.findViewById<Button>(R.id.btn_addbill_save).apply {
            visibility = View.GONE
        }

        rootView.findViewById<Button>(R.id.btn_addbill_save).apply {
            setOnClickListener { mPresenter.addBill(mBillToAdd, mBillNeedUpdate) }
        }
        return rootView
    }

    /**
     * Hides the installment rows with GONE. It is open so subclasses can choose which rows stay
     * shown.
     */
    protected open fun goneView() {
        arrayListOf<View>(
                mView.findViewById<TextView>(R.id.item_total_installments),
                mView.findViewById<EditText>(R.id.data_total_installments),
                mView.findViewById<TextView>(R.id.total_installments_unit),
                mView.findViewById(R.id.horizontal_divider22),
                mView.findViewById<TextView>(R.id.item_start_time),
                mView.findViewById<TextView>(R.id.data_start_time),
                mView.findViewById(R.id.horizontal_divider23),
                mView.findViewById<TextView>(R.id.item_installment_amount),
                mView.findViewById<EditText>(R.id.data_installment_amount),
                mView.findViewById<TextView>(R.id.installment_amount_unit),
                mView.findViewById(R.id.horizontal_divider3),
                mView.findViewById<TextView>(R.id.item_installment_deadline),
                mView.findViewById<EditText>(R.id.data_installment_deadline),
                mView.findViewById(R.id.horizontal_divider4),
                mView.findViewById<TextView>(R.id.item_installment_due_date),
                mView.findViewById<TextView>(R.id.data_installment_due_date),
                mView.findViewById(R.id.horizontal_divider6),
                mView.findViewById<RadioGroup>(R.id.date_unit_group))
                .forEach { it.visibility = View.GONE }
    }

    open fun restoreBillState(bill: Bill) {
        // Later field edits mutate this same passed-in bill object.
        mBillToAdd = bill
        mBillNeedUpdate = true
        mStopUpdateSaveBtnState = true

        logd("bill $bill")

        // loanTypeIndex is null when the stored type matches no LoanType; the label is then cleared
        // and left unselected.
        val loanTypeIndex = bill.loanType?.let { loanTypeStr ->
            // older records carry the misspelled consumption type
            val normalizedType = if (loanTypeStr == "comsuption") LoanType.CONSUMPTION.type else loanTypeStr
            // The found constant's ordinal then indexes bill_loan_types, which relies on the same
            // ordering as the selection dialog.
            LoanType.values().find {
                it.type == normalizedType
            }
        }?.ordinal

        mView.findViewById<TextView>(R.id.data_loan_type).apply {
            this.text = if (loanTypeIndex != null) {
                mContext.resources.getStringArray(R.array.bill_loan_types)[loanTypeIndex]
            } else null

            this.isSelected = loanTypeIndex != null
        }
        mView.findViewById<EditText>(R.id.data_loan_name).apply {
            this.setText(bill.prodName ?: "")
        }

        mView.findViewById<EditText>(R.id.data_loan_amount)
                .setText(bill.loanAmount?.toString())

        // When the bill has no due date, the label gets an empty string but is still marked
        // selected by setDueDate. targetRepayDate stays null, so the save button stays hidden.
        setDueDate(bill.targetRepayDate ?: "")

        mView.findViewById<EditText>(R.id.addbill_remark).apply {
            this.setText(bill.comment)
        }

        // Updates are re-enabled before one final recompute, so the button reflects the fully
        // restored bill.
        mStopUpdateSaveBtnState = false
        updateSaveBtn()
    }

    /**
     * Only updates the label. Callers must store the date in mBillToAdd themselves, as the date
     * picker listener does.
     */
    internal fun setDueDate(date: String) {
        mView.findViewById<TextView>(R.id.data_due_date).apply {
            this.text = date
        }

        mView.findViewById<TextView>(R.id.data_due_date)
                .isSelected = true
    }

    protected open fun updateSaveBtn() {
        if (mStopUpdateSaveBtnState) {
            return
        }

        // All four conditions must hold. For example, amount 0 or an empty name hides the button,
        // even when every other field is filled.
        val allEntered = with(mBillToAdd) {
            this.loanType != null
                    && !this.prodName.isNullOrEmpty()
                    && this.loanAmount != null && this.loanAmount!! > 0
                    && this.targetRepayDate != null
        }

        mView.findViewById<Button>(R.id.btn_addbill_save).apply {
            if (allEntered) {
                this.visibility = View.VISIBLE
            } else {
                this.visibility = View.GONE
            }
        }
    }

    /**
     * Returns year, zero-based month and day of month, which matches what DatePickerDialog
     * expects. The date string is parsed with the pattern yyyy-MM-dd, and the current date is used
     * when it is null.
     */
    protected fun getInitDate(date: String?): Triple<Int, Int, Int> {
        val calendar = Calendar.getInstance()
        return date?.let {
            val unixMills = DateTimeUtil.stringToMills(it, "yyyy-MM-dd")
            calendar.time = Date(unixMills)
            Triple(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE])
        } ?: Triple(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE])
    }
}
