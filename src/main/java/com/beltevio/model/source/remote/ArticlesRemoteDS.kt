/*
 * Loads articles through ApiService, sending the given params as the request.
 */
package com.beltevio.model.source.remote

import com.beltevio.model.annotation.Remote
import com.beltevio.model.api.ApiService
import com.beltevio.model.source.interfaces.ArticlesParam
import com.beltevio.model.source.interfaces.ArticlesSource
import com.beltevio.model.source.interfaces.ArticlesTag
import com.beltevio.model.vo.Article

import io.reactivex.Observable

@Remote
class ArticlesRemoteDS(private val apiService: ApiService) : ArticlesSource {
    override fun fetchArticles(params: ArticlesParam): Observable<List<Article>> {
        // The DEFAULT tag is cleared to null so the request carries no tag filter; this changes
        // the caller's params object itself.
        if (params.tag == ArticlesTag.DEFAULT) {
            params.tag = null
        }
        // A response without data becomes an empty list.
        return apiService.fetchArticles(params).map { it.data ?: listOf() }
    }
}
