/*
 * Declares the source for recommended apps, given a list of app strings, and for ads belonging to
 * one page.
 */
package com.beltevio.model.source.interfaces

import com.beltevio.model.vo.Ad
import com.beltevio.model.vo.RecommendApp
import io.reactivex.Observable

interface AdsSource {
    /**
     * Each page constant carries the string sent to identify it, such as "homepage" for HOME.
     */
    enum class AdPage(val page: String) {
        HOME("homepage"),
        MARKET("market"),
        OPTIMIZE("optimize"),
        SCORE("score"),
        PRODLIST("prodlist"),
        ACCOUNT("account"),
        MY_CREDIT("mycredit")
    }

    fun fetchRecommendApps(applist: List<String>): Observable<List<RecommendApp>>
    fun fetchAds(source: AdPage): Observable<List<Ad>>
}
