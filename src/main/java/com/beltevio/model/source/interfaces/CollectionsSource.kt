/*
 * Lists favorited loans and sets or clears the favorite flag on one loan id.
 */
package com.beltevio.model.source.interfaces

import com.beltevio.model.vo.Loan
import io.reactivex.Observable

interface CollectionsSource {
    fun fetchCollections(): Observable<List<Loan>>

    fun favorite(id: String, favorite: Boolean): Observable<Boolean>
}
