/*
 * Pairs a plain Article list view with a presenter that also fetches articles by tag through
 * ArticlesParam.
 */
package com.beltevio.daecredit.ui.discover

import com.beltevio.daecredit.base.ListPresenterIn
import com.beltevio.daecredit.base.ListViewIn
import com.beltevio.model.source.interfaces.ArticlesParam
import com.beltevio.model.vo.Article

interface DiscoverContract {
	interface View: ListViewIn<Article>
	
	interface Presenter: ListPresenterIn<Article> {
		fun fetchArticlesByTag(params: ArticlesParam)
	}
}
