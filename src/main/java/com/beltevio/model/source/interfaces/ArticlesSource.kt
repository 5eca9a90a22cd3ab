/*
 * Fetches one list of articles for a given tag and offset.
 */
package com.beltevio.model.source.interfaces

import com.beltevio.model.vo.Article
import io.reactivex.Observable

interface ArticlesSource {
    fun fetchArticles(params: ArticlesParam): Observable<List<Article>>
}
