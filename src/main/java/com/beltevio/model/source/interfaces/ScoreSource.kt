/*
 * Score queries: a HealthyScore computed from a list of app strings, and a CreditScore.
 */
package com.beltevio.model.source.interfaces

import com.beltevio.model.vo.CreditScore

import io.reactivex.Observable

interface ScoreSource {

    fun queryHealthyScore(applist: List<String>): Observable<HealthyScore>

    fun queryScore(): Observable<CreditScore>

}
