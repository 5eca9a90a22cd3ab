/*
 * Implements AdsSource by passing both calls unchanged to the injected mRemote and returning its
 * Observables as they are.
 */
package com.beltevio.model.source

import com.beltevio.model.source.interfaces.AdsSource
import com.beltevio.model.vo.Ad
import io.reactivex.Observable

class AdsRepo(private val mRemote: AdsSource) : AdsSource {

    override fun fetchAds(source: AdsSource.AdPage): Observable<List<Ad>> = mRemote.fetchAds(source)

    override fun fetchRecommendApps(applist: List<String>) = mRemote.fetchRecommendApps(applist)
}
