/*
 * Implements LoanSource on top of ApiService: each call forwards its arguments and reshapes the
 * response envelope. Details yield the envelope's data payload, and both submissions reduce to the
 * envelope's success flag. Errors from the API observable pass through map to subscribers
 * unchanged.
 */
package com.beltevio.model.source.remote

import com.beltevio.model.api.ApiService
import com.beltevio.model.source.interfaces.CollectParams
import com.beltevio.model.source.interfaces.LoanSource
import com.beltevio.model.source.interfaces.RatingParams
import com.beltevio.model.vo.Loan

import io.reactivex.Observable

class LoanRemoteSource(private val mApiService: ApiService) : LoanSource {

    override fun fetchDetails(id: String): Observable<Loan> {
        return mApiService.fetchLoanDetails(id).map { it.data }
    }

    override fun submitLoanInfo(id: String, info: CollectParams): Observable<Boolean> {
        return mApiService.submitLoanInfo(id, info).map { it.isSuccessful() }
    }

    override fun submitRating(id: String, ratings: RatingParams): Observable<Boolean> {
        return mApiService.submitRating(id, ratings).map { it.isSuccessful() }
    }
}
