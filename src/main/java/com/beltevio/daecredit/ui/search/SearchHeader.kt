/*
 * Fragment that inflates the search header layout, starts an ad banner fetch for the product-list
 * ad page, and lets its host show or hide an empty-result background and image.
 */
package com.beltevio.daecredit.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseFragment
import com.beltevio.model.source.interfaces.AdsSource
import kotlinx.android.synthetic.main.fragment_search_header.view.*

class SearchHeader : BaseFragment() {

    private lateinit var mView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_search_header, container, false)

        //adsBanner
        mView.search_banners.fetchAds(AdsSource.AdPage.PRODLIST)
        return mView
    }

    // Must only be called after onCreateView has run, because mView is lateinit and is read here.
    fun showEmpty(show:Boolean){
        mView.bg_empty.visibility = if (show) View.VISIBLE else View.GONE
        mView.image_empty.visibility = if (show) View.VISIBLE else View.GONE

    }


}
