/*
 * Auto-scrolling pager that asks its presenter for the ads of one page and shows them as
 * AdImageView pages. fetchAds must record the page before the presenter answers, because showData
 * reads it to decide how many ads to show. A private adapter builds the pages and caches one view
 * per position.
 */
package com.beltevio.daecredit.ui.ads

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager
import com.eldanex.commons.view.LoadingFragment
import com.beltevio.daecredit.di.di
import com.beltevio.model.exception.NoticeG
import com.beltevio.model.source.interfaces.AdsSource
import com.beltevio.model.vo.Ad

class AdsBanner : AutoScrollViewPager,
    AdsView {
  private val mAdapter = AdsAdapter()
  override val mContext: Context by lazy { context }
  /**
   * Built on first use, so di runs only when ads are first requested.
   */
  override val mPresenter: AdsPresenterIn
      by lazy { di(mContext).adsPresenter(this@AdsBanner) }

  /**
   * Receives the full list even when MARKET trims what is shown.
   */
  var mAdsLoaded: ((List<Ad>) -> Unit)? = null

  private var mPage: AdsSource.AdPage? = null

  constructor(context: Context, attributeSet: AttributeSet?)
      : super(context, attributeSet) {
    setStopScrollWhenTouch(true)
    setInterval(5_000)
    setAdapter(mAdapter)
  }

  constructor(context: Context) : this(context, null)

  override fun showData(data: List<Ad>) {
    with(mPage) {
      // Example: MARKET with three ads shows only the first; any other page, or a null page, shows
      // all three.
      val list = if (this == AdsSource.AdPage.MARKET && data.size > 1) {
        data.subList(0, 1)
      } else {
        data
      }
      mAdapter.addImages(list)
      mAdsLoaded?.invoke(data)
    }
  }

  /**
   * Always active, so the presenter never skips a fetch for this view.
   */
  override fun isInactive() = false

  override fun showError(error: NoticeG?) {
  }

  override val mLoadingViewGetter: LoadingFragment =
      LoadingFragment.newInstance("请稍后...")

  fun fetchAds(page: AdsSource.AdPage) {
    mPage = page
    mPresenter.fetchAds(page)
  }

  private class AdsAdapter : PagerAdapter() {
    private val mAds = ArrayList<Ad>()
    private val mImageViews = SparseArray<AdImageView>()

    fun addImages(images: List<Ad>) {
      with(mAds) {
        when {
          // Each call replaces the previous ads rather than appending to them.
          isNotEmpty() -> clear()
        }
        addAll(images)
      }
      notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
      val ad = mAds[position]
      // Views are cached by position and reused, with mAd reset so the new image loads.
      var adView = mImageViews[position]
      when {
        adView == null -> {
          adView = AdImageView(container.context, ad)
          mImageViews.put(position, adView)
        }
        else -> adView.mAd = ad
      }
      container.addView(adView)
      return adView
    }

    override fun destroyItem(container: ViewGroup, position: Int, itemView: Any) {
      // Removes the view from the pager but keeps it cached for reuse at the same position.
      when (itemView) {
        is ImageView -> container.removeView(itemView)
      }
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = view == item

    override fun getCount(): Int = mAds.size
  }
}
