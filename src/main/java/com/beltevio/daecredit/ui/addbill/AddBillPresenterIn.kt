/*
 * Presenter contract for saving a bill: callers pass update true to change an existing bill and
 * false to create one.
 */
package com.beltevio.daecredit.ui.addbill

import com.beltevio.daecredit.base.PresenterIn
import com.beltevio.model.source.LedgerRepo
import com.beltevio.model.vo.Bill

interface AddBillPresenterIn : PresenterIn<Bill> {

  fun addBill(bill: Bill,
              update: Boolean)

  val mRepo: LedgerRepo
}
