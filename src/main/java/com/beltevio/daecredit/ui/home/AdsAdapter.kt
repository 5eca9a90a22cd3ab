/*
 * Feeds a ViewPager with ad images. addImages replaces the whole ad list and notifies the pager,
 * which then calls instantiateItem for each position. Views are cached per position in a
 * SparseArray and re-bound to the current ad when reused.
 */
package com.beltevio.daecredit.ui.home

import android.support.v4.app.Fragment
import android.support.v4.view.PagerAdapter
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.beltevio.daecredit.ui.ads.AdImageView
import com.beltevio.model.vo.Ad

class AdsAdapter(private val fragment: Fragment?) : PagerAdapter() {
    private val mAds: MutableList<Ad> = mutableListOf()
    /**
     * Keyed by page position; entries are never removed, so a position's view outlives destroyItem
     * and is reused later.
     */
    private val mImageViews = SparseArray<AdImageView>()

    fun addImages(images: List<Ad>) {
        if (!mAds.isEmpty()) {
            mAds.clear()
        }
        mAds.addAll(images)
        notifyDataSetChanged()
    }


    override fun getCount(): Int {
        return mAds.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Each page object is its view, because instantiateItem returns the view itself, so
        // identity comparison is enough.
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val ad = mAds[position]
        var imageView = mImageViews.get(position)
        if (imageView == null) {
            imageView = AdImageView(container.context, ad)
            mImageViews.put(position, imageView)
        } else {
            // Reuse the cached view for this position with the current ad
            imageView.mAd = ad
        }
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (`object` is ImageView) {
            container.removeView(`object`)
        }
    }
}
