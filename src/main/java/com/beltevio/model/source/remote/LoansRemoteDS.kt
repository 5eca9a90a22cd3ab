/*
 * Fetches the loan list for the given LoanParams through ApiService; a response with no data, or
 * data without loans, yields an empty list, so subscribers always get a list.
 */
package com.beltevio.model.source.remote

import com.beltevio.model.annotation.Remote
import com.beltevio.model.api.ApiService
import com.beltevio.model.source.interfaces.LoanParams
import com.beltevio.model.source.interfaces.LoansSource
import com.beltevio.model.vo.Loan

import io.reactivex.Observable

@Remote
class LoansRemoteDS(private val apiService: ApiService) : LoansSource {
    override fun fetchLoans(loanParams: LoanParams): Observable<List<Loan>> {
        return apiService.fetchLoans(loanParams).map { it.data?.loans ?: listOf() }
    }
}
