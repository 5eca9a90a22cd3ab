/*
 * Builds the home screen once and keeps it. A search fragment and a loans list fragment come from
 * the inflated layout, and the loans list gets a header container and the ad banner as header
 * views. The header fragment inside that container is kept so onResume can pass the resume call on
 * to it.
 */
package com.beltevio.daecredit.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.eldanex.commons.ui.search.GSearchView
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseFragment
import com.beltevio.daecredit.ui.loans.LoansFragment
import com.beltevio.daecredit.ui.search.SearchableActivity
import com.beltevio.model.source.interfaces.LPWeek
import com.beltevio.model.source.interfaces.QueryType

class HomeFragment : BaseFragment() {
    lateinit var mView: View
    lateinit var mHomeHeader: HomeHeader
    private lateinit var mLoansFragment: LoansFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated only on the first call; later calls return the same view, so the
        // child fragments and headers are set up only once.
        if (!::mView.isInitialized) {
            mView = inflater.inflate(R.layout.fragment_home, container, false)

            val childFm = childFragmentManager

            childFm.findFragmentById(R.id.gsearch_view_fragment).let { it as GSearchView }.apply {
                // Empty queries are ignored; any other text opens the search screen as a keyword
                // query.
                mOnSearchGoListener = {
                    if (it.isNotEmpty())
                        SearchableActivity.show(this@HomeFragment.mContext, it, QueryType.Keyword, null)
                }
            }

            mLoansFragment = (childFm.findFragmentById(R.id.loans_fragment) as LoansFragment)
                    .apply {
                        mLoanParams = LPWeek
                        addHeaderView(inflater.inflate(R.layout.container_home_header, container, false))

                        // Looked up only after the header container has been inflated and added
                        // above.
                        mHomeHeader = childFm.findFragmentById(R.id.home_header) as HomeHeader
                        addHeaderView(HomeBanner(this@HomeFragment.mContext, this@HomeFragment))
                    }
        }
        return mView
    }

    override fun onResume() {
        super.onResume()
        if (::mHomeHeader.isInitialized) {
            mHomeHeader.onResume()
        }
    }
}
