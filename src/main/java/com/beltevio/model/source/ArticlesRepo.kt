/*
 * Implements ArticlesSource by handing fetchArticles straight to the injected remote source and
 * returning its result.
 */
package com.beltevio.model.source

import com.beltevio.model.source.interfaces.ArticlesParam
import com.beltevio.model.source.interfaces.ArticlesSource

class ArticlesRepo(private val mRemote: ArticlesSource) : ArticlesSource {

    override fun fetchArticles(params: ArticlesParam) = mRemote.fetchArticles(params)
}
