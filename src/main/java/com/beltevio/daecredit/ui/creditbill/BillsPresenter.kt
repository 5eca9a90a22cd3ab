/*
 * Loads and deletes ledger bills for the bills screen and sums what is owed. fetchBills first puts
 * the view into a loading state. On success it shows either the empty state or the data, then
 * passes the calculateTotalAmount sum to showTotalUnpaid. deleteBill reports each outcome by id.
 */
package com.beltevio.daecredit.ui.creditbill

import com.beltevio.daecredit.utils.handleError
import com.beltevio.model.source.LedgerRepo
import com.beltevio.model.utils.weave
import com.beltevio.model.vo.Bill

class BillsPresenter(override val mView: BillsView, override var mLatestPage: Int = -1,
                     private val mRepo: LedgerRepo)
    : BillsPresenterIn {

    override fun deleteBill(id: String) {
        mDisposables.clear()
        mDisposables.add(mRepo.deleteBill(id).weave().subscribe(
                { result ->
                    mView.showDeleteBillResult(id, result)
                },
                {error ->
                    error.printStackTrace()
                    // An error is reported as false for the same id, so the view treats it like an
                    // unsuccessful delete.
                    mView.showDeleteBillResult(id, false)
                })
        )
    }

    override fun fetchBills() {
        mDisposables.clear()
        mView.setProgressIndicator(true)
        // Clears any earlier error and empty state before the request, so old messages don't stay
        // up while loading.
        mView.showError(null)
        mView.showEmpty(false)
        mDisposables.add(mRepo.fetchLedger().weave().subscribe(
                { data ->
                    mView.setProgressIndicator(false)
                    if (data.isEmpty())
                        mView.showEmpty(true)
                    else mView.showData(false, data)

                    // Called on every success: fetchLedger takes no page argument, so no further
                    // page follows.
                    mView.showLoadMoreEnd()
                    mView.showTotalUnpaid(data.calculateTotalAmount())
                },
                { error ->
                    mView.handleError(error)
                }
        ))
    }
}

/**
 * Calculates the amount of money you have to pay this month
 */
fun List<Bill>.calculateTotalAmount(): Int {
    // Each bill adds its eachTermMoney when that is set and non-zero, otherwise its loanAmount,
    // otherwise 0. For example, bills with eachTermMoney 300, with eachTermMoney 0 and loanAmount
    // 1200, and with both null sum to 1500. An empty list gives 0.
    return fold(0) { result, next ->
        val amount = when {
            (next.eachTermMoney != null && next.eachTermMoney != 0) -> next.eachTermMoney!!
            next.loanAmount != null -> next.loanAmount!!
            else -> 0
        }
        result + amount
    }
}
