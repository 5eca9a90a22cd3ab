/*
 * Loads recommended apps and ads from ApiService, turning each response envelope into a plain
 * list.
 */
package com.beltevio.model.source.remote

import com.beltevio.model.api.ApiService
import com.beltevio.model.api.request.AppList
import com.beltevio.model.source.interfaces.AdsSource
import com.beltevio.model.vo.Ad
import com.beltevio.model.vo.RecommendApp

import io.reactivex.Observable

/**
 * Function：网络获取广告信息
 */
class AdsRemoteSource(private val mApiService: ApiService) : AdsSource {

    override fun fetchRecommendApps(applist: List<String>): Observable<List<RecommendApp>> {
        // Package names are joined with commas into one request field, for example ["a","b"]
        // becomes "a,b"; a missing data or applist gives an empty list.
        return mApiService.fetchRecommendAppList(AppList(applist.joinToString(",")))
                .map({ it.data?.applist ?: listOf()})
    }

    override fun fetchAds(source: AdsSource.AdPage): Observable<List<Ad>> {
        // Sends only the page value of the AdPage and emits the response data as it is.
        return mApiService.fetchAds(source.page).map { it.data }
    }

}
