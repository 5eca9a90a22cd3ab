/*
 * Shows a paged list of articles that the user can filter by tag and open in an in-app web view.
 * The header filter, the refresh listener and the load-more listener share one mutable
 * ArticlesParam. Each sets its tag or offset, then goes through fetchArticles to the presenter.
 * The view is built once and kept, so later onCreateView calls return it without refetching.
 * ArticlesAdapter turns tags into labels and view counts into units of ten thousand.
 */
package com.beltevio.daecredit.ui.discover

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldanex.commons.utils.logd
import com.thefinestartist.finestwebview.FinestWebView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseAdapter
import com.beltevio.daecredit.base.BaseFragment
import com.beltevio.daecredit.di.Injections
import com.beltevio.daecredit.utils.load
import com.beltevio.model.source.interfaces.ArticlesParam
import com.beltevio.model.source.interfaces.ArticlesTag
import com.beltevio.model.vo.Article

class DiscoverFragment: BaseFragment(), DiscoverContract.View {
	/**
	 * Single request state for every fetch; its tag persists across refresh and load-more, and
	 * only its offset is rewritten.
	 */
	private val mParams = ArticlesParam(null)
	private lateinit var mView: View
	
	override var mCurrentPage: Int = 0
	override val mPresenter: DiscoverContract.Presenter
		get() = Injections.getInstance(mContext).getDiscoverPresenter(this)
	override val mAdapter: BaseAdapter<Article> = ArticlesAdapter(this)
	
	override fun setProgressIndicator(active: Boolean) {
		mView.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = active
	}
	
	override fun onAttach(context: Context?) {
		super.onAttach(context)
		logd(this, "onAttach")
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

		// Inflation, listener setup and the first fetch run only while mView is unset; a recreated
		// view hierarchy gets this same instance back.
		if (!this::mView.isInitialized) {
			mView = inflater.inflate(R.layout.fragment_discover, container, false)

			// A new tag restarts paging: offset and mCurrentPage go back to 0, so fetchArticles
			// scrolls to the top.
			mView.findViewById<DiscoverHeader>(R.id.discover_header).filter = {
				mParams.tag = it

				mParams.offset = 0
				mCurrentPage = 0
				fetchArticles(mParams)
			}

			val context = mContext
			mView.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
					.setColorSchemeColors(ContextCompat.getColor(context, R.color.color_primary))
			// Swiping is switched off, so the refresh listener below does not fire from a user
			// gesture while this stays false.
			mView.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isEnabled = false
			mView.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
				// Reloads from the first item with the current tag; mCurrentPage is left as it is.
				mParams.offset = 0
				fetchArticles(mParams)
			}

			val divider = HorizontalDividerItemDecoration.Builder(context)
					.drawable(R.drawable.divider_on_light_bg_12dp).build()
			mView.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(divider)

			mView.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
			mView.findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
			mAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
				val article = adapter.getItem(position) as Article
				FinestWebView.Builder(context)
						.iconDefaultColorRes(R.color.white_primary)
						.showMenuOpenWith(false)
						.showMenuCopyLink(false)
						.showUrl(false)
						.titleSizeRes(R.dimen.text_size_title_material)
						.webViewJavaScriptCanOpenWindowsAutomatically(true)
						.webViewSupportZoom(true)
						.webViewJavaScriptEnabled(true)
						.showIconBack(true)
						.showIconForward(true)
						.show(article.link)
			})
			mAdapter.setOnLoadMoreListener({
				// The next page starts after the rows already shown; for example, 20 loaded
				// articles give offset 20.
				mParams.offset = mAdapter.data.size
				logd(this, "load more " + mParams.toString())
				fetchArticles(mParams)
			}, mView.findViewById<RecyclerView>(R.id.recycler_view))

			fetchArticles(mParams)
		}

		return mView
	}
	
	private fun fetchArticles(param: ArticlesParam) {
		
		// Offset 0 marks a fresh first page, so the list jumps to the top and any pending
		// load-more state is ended before the request.
		if (param.offset == 0) {
			mView.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
			mAdapter.loadMoreComplete()
		}
		
		mPresenter.fetchArticlesByTag(param)
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
		logd(this, "ondestroyview")
	}
	
	override fun onDetach() {
		super.onDetach()
		logd(this, "onDetachView")
	}
	
	
	class ArticlesAdapter(private val fragment: Fragment)
		: BaseAdapter<Article>(R.layout.list_item_article_1) {
		override fun bind(helper: BaseViewHolder, item: Article) {
			val context = helper.itemView.context
			
			with(helper) {
				// Labels are joined with " • ", and a tag matching none of the four ArticlesTag
				// values shows as 全部; for example, LOAN and CREDIT tags give 办贷款 • 查信用.
				setText(R.id.tags,
						item.tags.joinToString(separator = " • ") { tag ->
							when (tag) {
								ArticlesTag.LOAN.tag -> "办贷款"
								ArticlesTag.CREDIT.tag -> "查信用"
								ArticlesTag.FINANCIAL.tag -> "查理财"
								ArticlesTag.CREDIT_CARD.tag -> "信用卡"
								else -> "全部"
							}
						})
				val cover = getView<ImageView>(R.id.cover)
				cover.visibility = if (item.pic.isNotEmpty()) View.VISIBLE else View.GONE
				cover.load(fragment, item.pic)
				setText(R.id.loan_title, item.title)
				setText(R.id.digest, item.description)
				setText(R.id.publish_date, item.date)
				setText(R.id.read_time, String.format(
						context.resources.getString(R.string.discover_formatter_read_mins),
						item.read_minute))
				setText(R.id.views, String.format(
						context.resources.getString(R.string.discover_formatter_views),
						getViewsFormat(item.reviewed)))
			}
		}
		
		
		// Shows the count in units of ten thousand.
		private fun getViewsFormat(count: Int) : String {
			// Formats with the default locale, so the decimal separator may differ; for example,
			// 12345 gives 1.2345, printed as 1.23 and returned as 1.23万.
			val views = String.format("%.2f", count / 10000.0f)
			return "${views}万"
		}
	}
}
