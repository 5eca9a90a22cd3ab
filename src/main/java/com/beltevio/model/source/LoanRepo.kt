/*
 * Implements LoanSource by delegating to mRemote. fetchDetails returns the remote Loan stream.
 * Both submit calls pass the id and params through and return the remote Boolean Observables
 * unchanged.
 */
package com.beltevio.model.source

import com.beltevio.model.source.interfaces.CollectParams
import com.beltevio.model.source.interfaces.LoanSource
import com.beltevio.model.source.interfaces.RatingParams
import com.beltevio.model.vo.Loan
import io.reactivex.Observable

class LoanRepo(private val mRemote: LoanSource) : LoanSource {

    override fun fetchDetails(id: String): Observable<Loan> = mRemote.fetchDetails(id)

    override fun submitLoanInfo(id: String, info: CollectParams): Observable<Boolean> = mRemote.submitLoanInfo(id, info)

    override fun submitRating(id: String, ratings: RatingParams): Observable<Boolean> = mRemote.submitRating(id, ratings)

}
