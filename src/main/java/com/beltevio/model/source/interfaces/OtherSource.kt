/*
 * Miscellaneous app calls covering an update check, feedback and a search count. checkNewApp
 * returns an Observable of NewApp. checkNewAppSync returns a Retrofit Call of ApiResponse that the
 * caller must execute or enqueue itself.
 */
package com.beltevio.model.source.interfaces

import com.beltevio.model.api.ApiResponse
import com.beltevio.model.api.request.CurrentApp
import com.beltevio.model.api.request.Feedback
import com.beltevio.model.vo.NewApp
import com.beltevio.model.vo.SearchCount

import io.reactivex.Observable

import retrofit2.Call

interface OtherSource {
    fun checkNewApp(currentApp: CurrentApp): Observable<NewApp>

    fun checkNewAppSync(currentApp: CurrentApp): Call<ApiResponse<NewApp>>

    fun submitFeedback(feedback: Feedback): Observable<Boolean>

    fun fetchSearchCount(): Observable<SearchCount>
}
