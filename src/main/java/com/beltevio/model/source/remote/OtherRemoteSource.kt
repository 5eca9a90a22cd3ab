/*
 * Forwards version checks, feedback and the search count to ApiService, taking each response
 * envelope's data payload or success flag. checkNewAppSync is the one member that returns the raw
 * Retrofit Call with its envelope, leaving the unwrapping to the caller.
 */
package com.beltevio.model.source.remote

import com.beltevio.model.api.ApiResponse
import com.beltevio.model.api.ApiService
import com.beltevio.model.api.request.CurrentApp
import com.beltevio.model.api.request.Feedback
import com.beltevio.model.source.interfaces.OtherSource
import com.beltevio.model.vo.NewApp
import com.beltevio.model.vo.SearchCount

import io.reactivex.Observable

import retrofit2.Call

class OtherRemoteSource(private val mApiService: ApiService) : OtherSource {

    override fun checkNewApp(currentApp: CurrentApp): Observable<NewApp> {
        return mApiService.checkNewVersion(currentApp).map { it.data }
    }

    /**
     * Nothing is sent until the caller executes or enqueues this Call.
     */
    override fun checkNewAppSync(currentApp: CurrentApp): Call<ApiResponse<NewApp>> {
        return mApiService.checkNewVersionSync(currentApp)
    }

    override fun submitFeedback(feedback: Feedback): Observable<Boolean> {
        return mApiService.submitFeedback(feedback).map { it.isSuccessful() }
    }

    override fun fetchSearchCount(): Observable<SearchCount> {
        return mApiService.fetchSearchCount().map { it.data }
    }
}
