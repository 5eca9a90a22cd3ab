/*
 * Hosts a loan search screen. It reads a keyword, query type, loan type or Customize object from
 * the launch intent, builds the embedded loans fragment's mLoanParams, and wires the search box,
 * header and filter view to that fragment. Both searches and filter picks write into mLoanParams
 * and reload from offset zero. The companion show methods pack the matching extras.
 */
package com.beltevio.daecredit.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import com.eldanex.commons.ui.search.GSearchView
import com.eldanex.commons.utils.lightStatusBar
import com.eldanex.commons.utils.logd
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity
import com.beltevio.daecredit.ui.loans.LoansFragment
import com.beltevio.model.source.interfaces.Customize
import com.beltevio.model.source.interfaces.LPCustomize
import com.beltevio.model.source.interfaces.LPSearch
import com.beltevio.model.source.interfaces.LoanType
import com.beltevio.model.source.interfaces.QueryType
import kotlinx.android.synthetic.main.activity_searchable.*

class SearchableActivity : BaseActivity() {

    private lateinit var mQueryType: QueryType

    private var mCustomize: Customize? = null
    private var mKeyWord: String? = ""
    private var mLoanType: LoanType? = null

    private lateinit var mLoansFragment: LoansFragment

    lateinit var mSearchHeader: SearchHeader


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.lightStatusBar()
        setContentView(R.layout.activity_searchable)

        mKeyWord = intent.getStringExtra(SearchableActivity.EXTRA_KEYWORD)
        mCustomize = intent.getSerializableExtra(SearchableActivity.EXTRA_CUSTOMIZE) as? Customize
        val queryType = intent.getStringExtra(SearchableActivity.EXTRA_QUERY_TYPE)
        // A missing or unmatched query type string falls back to QueryType.Keyword, so a launch
        // from the customize show method without a matching type still gets a value.
        mQueryType = queryType?.run {
            QueryType.values().firstOrNull { it.type == queryType }
        } ?: QueryType.Keyword

        val loanType = intent.getStringExtra(SearchableActivity.EXTRA_LOAN_TYPE)
        // Unlike the query type, an absent or unknown loan type string leaves mLoanType null.
        mLoanType = loanType?.run {
            LoanType.values().firstOrNull { it.type == loanType }
        }

        val manager = supportFragmentManager
        val searchView = manager.findFragmentById(R.id.gsearch_view_fragment) as GSearchView
        with(searchView) {
            setKeyword(mKeyWord)
            // mLoansFragment is assigned further down in onCreate; this lambda reads it only when
            // it is invoked.
            mOnSearchGoListener = {
                mLoansFragment.mLoanParams.keyword = it
                mLoansFragment.loadDatas(0)
            }
        }

        val fragment = manager.findFragmentById(R.id.searched_loans) as LoansFragment
        mLoansFragment = fragment

        // mSearchHeader is only assigned after this callback is set, so any empty signal that
        // arrives before that is ignored instead of touching an uninitialized property.
        fragment.mOnShowEmpty = { empty->
            if (::mSearchHeader.isInitialized) mSearchHeader.showEmpty(empty)
        }

        // mCustomize is read with a safe cast, so a missing or mismatched extra gives null and
        // selects LPSearch. LPSearch is referenced without being constructed, so the fields set
        // below are written onto that value.
        fragment.mLoanParams = if (mCustomize == null) LPSearch else LPCustomize(mCustomize!!)

        logd(this, "loan params ${fragment.mLoanParams}")

        // A null keyword extra becomes an empty string.
        fragment.mLoanParams.keyword = mKeyWord?:""
        fragment.mLoanParams.queryTypeEnum = mQueryType
        fragment.mLoanParams.mLoanType = mLoanType
        ///添加header
        val headerView = LayoutInflater.from(this).inflate(R.layout.view_search_header, null)
        mSearchHeader = manager.findFragmentById(R.id.search_header) as SearchHeader
        fragment.addHeaderView(headerView)

        filter_view.visibility = View.VISIBLE
        filter_view.mFragmentManager = supportFragmentManager

        // The chosen filter params replace the fragment's params, so the current query type,
        // selected type, keyword and loan type are copied over first. The offset is reset so
        // results start again from 0.
        filter_view.mOnFilterSelected = { params ->

            params.queryTypeEnum = mLoansFragment.mLoanParams.queryTypeEnum
            params.selectedType = mLoansFragment.mLoanParams.selectedType
            params.keyword = mLoansFragment.mLoanParams.keyword
            params.mLoanType = mLoansFragment.mLoanParams.mLoanType
            params.offset = 0

            mLoansFragment.mLoanParams = params
            params.fakeHeader = false
            mLoansFragment.loadDatas(0)
        }


    }


    companion object {

        private const val EXTRA_KEYWORD = "com.zzc.daecredit.KEYWORD"
        private const val EXTRA_QUERY_TYPE = "com.zzc.daecredit.QUERY_TYPE"
        private const val EXTRA_CUSTOMIZE = "com.zzc.daecredit.CUSTOMIZE"
        private const val EXTRA_LOAN_TYPE = "com.zzc.daecredit.LOAN_TYPE"

        /**
         * A null loanType puts a null extra, which onCreate reads back as a null mLoanType.
         */
        fun show(context: Context, keyword: String, queryType: QueryType, loanType: LoanType?) {
            val intent = Intent(context, SearchableActivity::class.java)
            intent.putExtra(EXTRA_KEYWORD, keyword).putExtra(EXTRA_QUERY_TYPE, queryType.type).putExtra(EXTRA_LOAN_TYPE, loanType?.type)
            context.startActivity(intent)
        }

        /**
         * The keyword extra is not set here, so onCreate passes the search view a null keyword and
         * the params get an empty string.
         */
        fun show(context: Context, customize: Customize) {
            val intent = Intent(context, SearchableActivity::class.java)
            intent.putExtra(EXTRA_QUERY_TYPE, QueryType.Customize.type).putExtra(EXTRA_CUSTOMIZE, customize)
            context.startActivity(intent)
        }
    }


}
