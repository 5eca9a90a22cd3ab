/*
 * Queries the two score endpoints through ApiService and hands back each response's data payload.
 */
package com.beltevio.model.source.remote

import com.beltevio.model.api.ApiService
import com.beltevio.model.api.request.AppList
import com.beltevio.model.source.interfaces.HealthyScore
import com.beltevio.model.source.interfaces.ScoreSource
import com.beltevio.model.vo.CreditScore

import io.reactivex.Observable

class ScoreRemoteSource(private val mApiService: ApiService) : ScoreSource {

    override fun queryHealthyScore(applist: List<String>): Observable<HealthyScore> {
        // The package list travels as one comma-joined string, so ["a", "b"] is sent as "a,b".
        return mApiService.queryHealthScore(AppList(applist.joinToString(","))).map { it.data }
    }

    override fun queryScore(): Observable<CreditScore> {
        return mApiService.queryDaEScore().map { it.data }
    }
}
