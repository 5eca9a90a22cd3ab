/*
 * Saves a bill through the ledger repository, picking the update or the create call by the flag,
 * and keeps the resulting subscription in the presenter's disposable set.
 */
package com.beltevio.daecredit.ui.addbill

import com.beltevio.daecredit.base.ViewIn
import com.beltevio.daecredit.utils.weaveAll
import com.beltevio.model.source.LedgerRepo
import com.beltevio.model.vo.Bill

class AddBillPresenter(override val mView: ViewIn<Bill>,
                       override val mRepo: LedgerRepo)
  : AddBillPresenterIn {

  override fun addBill(bill: Bill,
                       update: Boolean) {
    with(mDisposables) {
      // Clearing first leaves the set tracking only this request's work.
      clear()
      add(weaveAll(if (update) {
        mRepo.updateBill(bill)
      } else {
        mRepo.createBill(bill)
      }, mView))
    }
  }
}
