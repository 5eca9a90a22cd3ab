/*
 * Fetches loans matching a LoanParams query; the file also exposes the shared constant 20.
 */
package com.beltevio.model.source.interfaces

import com.beltevio.model.vo.Loan

import io.reactivex.Observable

interface LoansSource {
    fun fetchLoans(loanParams: LoanParams): Observable<List<Loan>>
}

/**
 * Java reads this as LoansSourceKt.DEFAULT_LOANS_PAGE_SIZE.
 */
const val DEFAULT_LOANS_PAGE_SIZE = 20
