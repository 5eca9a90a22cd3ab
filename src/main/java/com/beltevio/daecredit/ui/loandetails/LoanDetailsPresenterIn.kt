/*
 * Contract for the loan detail presenter: loading details, toggling favorite, submitting apply
 * info, and the LoanRepo behind them.
 */
package com.beltevio.daecredit.ui.loandetails

import com.beltevio.daecredit.base.PresenterIn
import com.beltevio.model.source.LoanRepo
import com.beltevio.model.source.interfaces.CollectParams
import com.beltevio.model.vo.Loan

interface LoanDetailsPresenterIn : PresenterIn<Loan> {
    fun fetchDetails(id: String)
    fun favorite(id: String, favorite: Boolean)
    fun collectLoanInfo(params: CollectParams, id: String)
    val mRepo: LoanRepo
}
