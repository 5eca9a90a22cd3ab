/*
 * Market tab screen that combines a search fragment and a loans list fragment with a category
 * header. On the first onCreateView only, it inflates the layout and sends non-empty searches to
 * SearchableActivity as keyword queries. It adds a MarketHeader whose category picks reload the
 * loans list by loan type, and sets the list's params to LPMarket. Later calls return the cached
 * view without wiring anything again.
 */
package com.beltevio.daecredit.ui.market

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eldanex.commons.ui.search.GSearchView
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseFragment
import com.beltevio.daecredit.ui.loans.LoansFragment
import com.beltevio.daecredit.ui.search.SearchableActivity
import com.beltevio.model.source.interfaces.LPMarket
import com.beltevio.model.source.interfaces.QueryType

class MarketFragment : BaseFragment() {

    private lateinit var mLoansFragment: LoansFragment
    private lateinit var mView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated only once and reused afterwards
        if (!this::mView.isInitialized) {
            mView = inflater.inflate(R.layout.fragment_market, container, false)
            (childFragmentManager.findFragmentById(R.id.gsearch_view_fragment) as GSearchView).mOnSearchGoListener = {
                if (it.isNotEmpty()) {
                    SearchableActivity.show(mContext, it, QueryType.Keyword, null)
                }
            }
            mLoansFragment = childFragmentManager.findFragmentById(R.id.loans_market) as LoansFragment
            mLoansFragment.addHeaderView(MarketHeader(this, mContext) {
                if (it != null) {
                    mLoansFragment.mLoanParams.mLoanType = it
                    mLoansFragment.mLoanParams.queryTypeEnum = QueryType.LoanType
                    // Reloads from page 0 so results for the new type replace the old list.
                    mLoansFragment.loadDatas(0)
                }
            })
            mLoansFragment.mLoanParams = LPMarket
        }
        // The same view instance is returned on every call after the first.
        return mView
    }


}
