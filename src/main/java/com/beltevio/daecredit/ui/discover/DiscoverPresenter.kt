/*
 * Loads articles for a filter by passing the repository's fetch to weaveAll with the list view.
 */
package com.beltevio.daecredit.ui.discover

import com.beltevio.daecredit.base.ListViewIn
import com.beltevio.daecredit.utils.weaveAll
import com.beltevio.model.source.ArticlesRepo
import com.beltevio.model.source.interfaces.ArticlesParam
import com.beltevio.model.vo.Article

class DiscoverPresenter(override val mView : ListViewIn<Article>,
                        private val mArticlesRepo: ArticlesRepo)
  : DiscoverContract.Presenter{

  override var mLatestPage: Int = -1

  override fun fetchArticlesByTag(params: ArticlesParam) {

    // Earlier subscriptions are cleared before the new fetch is added.
    mDisposables.clear()
    // The flag is true only when params.offset is above zero.
    mDisposables.add(weaveAll(mArticlesRepo.fetchArticles(params),
        mView, params.offset > 0))

  }

}
