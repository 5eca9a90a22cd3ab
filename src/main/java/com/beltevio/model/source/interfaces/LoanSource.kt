/*
 * Per-loan operations by id: fetch a Loan, or submit CollectParams or RatingParams and get back a
 * Boolean Observable.
 */
package com.beltevio.model.source.interfaces

import com.beltevio.model.vo.Loan

import io.reactivex.Observable

interface LoanSource {
    fun fetchDetails(id: String): Observable<Loan>

    fun submitLoanInfo(id: String, info: CollectParams): Observable<Boolean>


    fun submitRating(id: String, ratings: RatingParams): Observable<Boolean>
}
