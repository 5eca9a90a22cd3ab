package com.beltevio.daecredit.ui.collectionmsgs

import com.beltevio.daecredit.base.ListViewIn
import com.beltevio.model.vo.Loan

/**
 * Only UI related behavior
 */
interface CollectionsView : ListViewIn<Loan> {

    /**
     * Called after [LoanRepo.submitLoanInfo] returns
     * @param done whether the invocation is successful
     */
    fun showSubmitInfo(done: Boolean, info: Loan)
}
