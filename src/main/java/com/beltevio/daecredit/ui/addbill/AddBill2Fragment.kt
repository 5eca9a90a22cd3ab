/*
 * Collects the installment-loan fields of a bill. Each input listener parses its value into the
 * shared mBillToAdd inherited from AddBillFragment and then calls updateSaveBtn, which shows the
 * save button only once the bill is complete. The day/month unit choice also shows or hides the
 * monthly due-date row. restoreBillState fills the views from an existing bill with
 * mStopUpdateSaveBtnState raised, so the per-field checks are skipped, and then runs one check at
 * the end.
 */
package com.beltevio.daecredit.ui.addbill

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldanex.commons.ui.SingleSelectionFragment
import com.eldanex.commons.utils.afterChanged
import com.eldanex.commons.utils.logd
import com.eldanex.commons.utils.onClick
import com.eldanex.commons.utils.showAsDialog
import com.beltevio.daecredit.R
import com.beltevio.model.vo.Bill
import kotlinx.android.synthetic.main.fragment_add_bill.view.*

/**
 * 添加分期信贷
 */
class AddBill2Fragment : AddBillFragment() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = super.onCreateView(inflater, container, savedInstanceState)
    view?.run {
      date_unit_group.setOnCheckedChangeListener { _, selectedId ->
        val isDayUnitChecked: Boolean = selectedId == R.id.date_unit_day
        // The unit is stored as "d" or "m"; updateSaveBtn requires a monthly due day only for "m",
        // so the day unit hides that row instead of leaving an unfilled requirement.
        mBillToAdd.termPeriodUnit = if (isDayUnitChecked) "d" else "m"
        showInstallmentDeadlineView(isDayUnitChecked)
        updateSaveBtn()
      }

      data_total_installments.afterChanged {
        // Empty or non-numeric text becomes null, which keeps the save button hidden until a valid
        // number is typed.
        mBillToAdd.termCount = it.toIntOrNull()
        updateSaveBtn()
      }

      data_installment_amount.afterChanged {
        mBillToAdd.eachTermMoney = it.toIntOrNull()
        updateSaveBtn()
      }

      data_installment_deadline.afterChanged {
        mBillToAdd.termPeriod = it.toIntOrNull()
        updateSaveBtn()
      }

      data_installment_due_date.run {
        // the fragment manager is taken once here, not on each click
        val fm = fragmentManager!!
        setOnClickListener {
          val billDays = context.resources.getStringArray(R.array.bill_days)
          SingleSelectionFragment.create(billDays, object : SingleSelectionFragment.OnSingleItemClickedListener {
            override fun onItemClicked(position: Int, item: String) {
              this@run.isSelected = true
              if (this@run is TextView) {
                text = item
              }
              logd("position $position, item $item")
              // The picked list index is zero-based, so position 0 is stored as day 1 and position
              // 4 as day 5.
              mBillToAdd.termMonthlyDay = position + 1
              updateSaveBtn()
            }
          }).showAsDialog(fm)
        }
      }


      data_start_time.onClick {
        val (year, month, day) = getInitDate(mBillToAdd.startDate)
        DatePickerDialog(mContext, { _, year, monthOfYear, dayOfMonth ->
          val date = String.format(mContext.getString(R.string.addbill_format_due_date), year, monthOfYear + 1, dayOfMonth)
          mBillToAdd.startDate = date
          setStartDate(date)
          updateSaveBtn()
        }, year, month, day).show()
      }
    }
    return view
  }


  private fun showInstallmentDeadlineView(dayUnitChecked: Boolean) {
    arrayOf(mView.item_installment_due_date,
        mView.data_installment_due_date,
        mView.horizontal_divider6)
        .forEach { it.visibility = if (dayUnitChecked) View.GONE else View.VISIBLE }
  }

  // Views are filled one by one here, and each change could otherwise re-run the save-button check
  // on a half-restored form.
  override fun restoreBillState(bill: Bill) {
    mStopUpdateSaveBtnState = true
    super.restoreBillState(bill)
    mStopUpdateSaveBtnState = true
    mView.data_total_installments.setText(bill.termCount?.toString())
    setStartDate(bill.startDate)
    mView.data_installment_amount.setText(bill.eachTermMoney?.toString())
    mView.data_installment_deadline.setText(bill.termPeriod?.toString())
    // Checking the radio button runs the date_unit_group listener above, which sets termPeriodUnit
    // and the due-date row's visibility while the flag still suppresses the check.
    mView.date_unit_group.check(if (bill.termPeriodUnit == "d") R.id.date_unit_day else R.id.date_unit_month)
    setInstallmentDueDate(bill.termMonthlyDay?.toString())
    mStopUpdateSaveBtnState = false
    // A single check after every field is set decides the button's visibility for the restored
    // bill.
    updateSaveBtn()
  }

  private fun setInstallmentDueDate(date: String?) {
    mView.data_installment_due_date.text = date
    mView.data_installment_due_date.isSelected = date != null
  }

  internal fun setStartDate(date: String?) {
    mView.data_start_time.text = date
    mView.data_start_time.isSelected = date != null
  }

  // Hides the base layout's loan-amount and single due-date rows, which this installment form does
  // not use.
  override fun goneView() {
    arrayOf(mView.item_loan_amount, mView.data_loan_amount, mView.loan_amount_unit,
        mView.horizontal_divider41, mView.item_due_date, mView.data_due_date,
        mView.horizontal_divider5, mView.item_installment_due_date)
        .forEach { it.visibility = View.GONE }
  }

  override fun updateSaveBtn() {
    if (mStopUpdateSaveBtnState) return
    logd(this, "mbillto add $mBillToAdd")
    // A day-unit bill passes without termMonthlyDay, while a month-unit bill needs it. termCount
    // and eachTermMoney must both be above zero, so 0 installments keeps the button hidden.
    if (mBillToAdd.loanType != null &&
        !mBillToAdd.prodName.isNullOrEmpty() &&
        ((mBillToAdd.termPeriodUnit == "m" && mBillToAdd.termMonthlyDay != null) || (mBillToAdd.termPeriodUnit == "d")) &&
        mBillToAdd.termCount != null && mBillToAdd.termCount!! > 0 &&
        mBillToAdd.startDate != null &&
        mBillToAdd.eachTermMoney != null && mBillToAdd.eachTermMoney!! > 0) {
      mView.btn_addbill_save.visibility = View.VISIBLE
    } else {
      mView.btn_addbill_save.visibility = View.GONE
    }
  }
}
