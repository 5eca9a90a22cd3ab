/*
 * Implements CollectionsSource purely by delegation: favorite and fetchCollections both go to
 * mRemote, and their Observables come back untouched.
 */
package com.beltevio.model.source

import com.beltevio.model.source.interfaces.CollectionsSource
import com.beltevio.model.vo.Loan
import io.reactivex.Observable

class CollectionsRepo(private val mRemote: CollectionsSource) : CollectionsSource {

    override fun favorite(id: String, favorite: Boolean): Observable<Boolean> = mRemote.favorite(id, favorite)

    override fun fetchCollections(): Observable<List<Loan>> = mRemote.fetchCollections()

}
