/*
 * Declares the loans screen's view and presenter: the presenter fetches loans by LoanParams and
 * submits loan info, and the view receives the submission result.
 */
package com.beltevio.daecredit.ui.loans

import com.beltevio.daecredit.base.ListPresenterIn
import com.beltevio.daecredit.base.ListViewIn
import com.beltevio.daecredit.base.MultiItem
import com.beltevio.model.source.LoansRepo
import com.beltevio.model.source.interfaces.LoanParams
import com.beltevio.model.vo.Loan

interface LoansContract {
    interface View : ListViewIn<MultiItem> {
        fun showSubmitInfo(done: Boolean, info: Loan)
    }

    interface Presenter : ListPresenterIn<MultiItem> {
        val mRepo: LoansRepo

        fun collectLoanInfo(loan: Loan)

        /**
         * The default body does nothing, and LoansPresenter overrides it.
         */
        fun fetchLoans(type: LoanParams) {
        }

    }
}
