/*
 * Reads the saved loan collection and adds or removes favorites through ApiService.
 */
package com.beltevio.model.source.remote

import com.beltevio.model.api.ApiService
import com.beltevio.model.source.interfaces.CollectionsSource
import com.beltevio.model.vo.Loan

import io.reactivex.Observable

class CollectionsRemoteSource(private val mApiService: ApiService) : CollectionsSource {

    override fun fetchCollections(): Observable<List<Loan>> {
        return mApiService.fetchCollections().map { it.data }
    }

    override fun favorite(id: String, isFavorite: Boolean): Observable<Boolean> {

        // True calls the favorite endpoint and false calls unfavorite; either way the emitted
        // value is the response's isSuccessful() result.
        return if (isFavorite) {
            mApiService.favorite(id).map { it.isSuccessful() }
        } else {
            mApiService.unfavorite(id).map { it.isSuccessful() }
        }
    }
}
