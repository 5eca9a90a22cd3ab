/*
 * Shows a paged list of loan products and lets the user open a product's details or apply for it.
 * onCreateView sets up the RecyclerView with its divider and its click and load-more listeners,
 * then requests data through loadDatas. Results come back through the CollectionsView callbacks
 * showData, setProgressIndicator and showSubmitInfo. Applying requires a login: inner loans open
 * their apply link directly, while other loans first go to the presenter's collectLoanInfo and
 * open the link only when showSubmitInfo reports done. LoansAdapter binds each Loan row and
 * switches the row between a credit card layout and an ordinary loan layout.
 */
package com.beltevio.daecredit.ui.collectionmsgs

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.beltevio.daecredit.R
import com.beltevio.daecredit.R.id
import com.beltevio.daecredit.R.layout
import com.beltevio.daecredit.R.string
import com.beltevio.daecredit.base.BaseAdapter
import com.beltevio.daecredit.base.BaseFragment
import com.beltevio.daecredit.di.di
import com.beltevio.daecredit.ui.loandetails.LoanDetailsActivity
import com.beltevio.daecredit.ui.web.WebViewActivity
import com.beltevio.daecredit.utils.getReadableTimeUnit
import com.beltevio.daecredit.utils.getRateTimeUnit
import com.beltevio.daecredit.utils.getTimeLimit
import com.beltevio.daecredit.utils.isLoggedIn
import com.beltevio.daecredit.utils.load
import com.beltevio.model.source.interfaces.LoanType
import com.beltevio.model.vo.Loan
import kotlinx.android.synthetic.main.fragment_collections.view.*

class CollectionsFragment : BaseFragment(), CollectionsView {
    // Built on first access, which is the loadDatas call at the end of onCreateView, so mContext
    // must already be usable by then.
    override val mPresenter: CollectionsPresenterIn by lazy {
        di(mContext).collectionsPresenter(this)
    }

    // Receives this fragment so that rows can reach a host activity for image loading.
    override val mAdapter: BaseQuickAdapter<Loan, BaseViewHolder> = LoansAdapter(this)

    // Only loadDatas writes this, and both of its callers here pass the current value back in.
    override var mCurrentPage: Int = 0

    // Set in onCreateView; setProgressIndicator reads it, so the presenter must not call back
    // before the view exists.
    private lateinit var mView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_collections, container, false)
        @Suppress("DEPRECATION")
        val dividerDrawable = ContextCompat.getDrawable(mContext, R.drawable.divider_on_light_bg_12dp)

        mView.recycler_view.layoutManager = LinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        // Pull-to-refresh is turned off, but the layout still serves as the progress spinner in
        // setProgressIndicator.
        mView.swipe_refresh_layout.isEnabled = false


        mView.recycler_view.adapter = mAdapter

        val decoration = HorizontalDividerItemDecoration.Builder(mContext)
                .drawable(dividerDrawable)
                .showLastDivider()
                .build()

        // showLastDivider also draws a divider below the final row.
        mView.recycler_view.addItemDecoration(decoration)

        // 表示要跳转到哪里了
        mAdapter.setOnItemClickListener { adapter, _, position ->
            navigateOnLoanType(adapter, position)
        }

        // 表示申请信息
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Both apply buttons go through the same login gate, and logged-out users get the
                // login view instead of an application.
                R.id.apply_for, R.id.chosen_btn_apply -> {
                    if (!mContext.isLoggedIn()) {
                        showLoginView()
                    } else {
                        applyLoan(adapter, position)
                    }
                }
            }
        }

        // 添加load more 的功能
        mAdapter.setOnLoadMoreListener({
            loadDatas(mCurrentPage)
        }, mView.recycler_view)
        // The initial load happens each time the view is created.
        loadDatas(mCurrentPage)
        return mView
    }

    fun loadDatas(page: Int) {
        mCurrentPage = page
        mPresenter.fetchCollections()
    }

    // Items that are not a Loan, including a null result from getItem, are ignored.
    private fun navigateOnLoanType(adapter: BaseQuickAdapter<*, *>, position: Int) {
        val item = adapter.getItem(position)
        when (item) {
            is Loan -> {
                LoanDetailsActivity.show(mContext, item.id.toString())
            }
        }
    }

    private fun applyLoan(adapter: BaseQuickAdapter<*, *>, position: Int) {
        val item = adapter.getItem(position)
        when (item) {
            is Loan -> {
                // Non-inner loans are submitted to the presenter first, and their link opens later
                // from showSubmitInfo.
                if (!item.isInner) {
                    mPresenter.collectLoanInfo(item)
                } else {
                    openApplyLink(true, item.applyLink)
                }
            }
        }
    }

    override fun setProgressIndicator(active: Boolean) {
        mView.swipe_refresh_layout.isRefreshing = active
    }

    override fun showData(append: Boolean, data: List<Loan>) {
        super.showData(append, data)
        // Load-more is ended after every batch, so the adapter requests no further pages after
        // data arrives.
        mAdapter.loadMoreEnd()
    }

    override fun showSubmitInfo(done: Boolean, info: Loan) {
        // When done is false, nothing opens.
        if (done)
            openApplyLink(false, info.applyLink)
    }

    private fun openApplyLink(inside: Boolean, url: String) {
        if (inside) {
            WebViewActivity.showInside(mContext, url)
        } else {
            WebViewActivity.showInside(mContext, url)
        }
    }

    private class LoansAdapter(private val fragment: BaseFragment) : BaseAdapter<Loan>(layout.list_item_loan_1) {

        /**
         * Rows are recycled, so each branch below sets every visibility it touches, so that no
         * state from the previous item carries over.
         */
        override fun bind(helper: BaseViewHolder, item: Loan) {
            val ctx = helper.itemView.context!!
            helper.setText(id.loan_title, item.name)
            val bar: RatingBar = helper.getView(id.rating_bar)
            bar.rating = item.star
            helper.addOnClickListener(id.apply_for)
            // The label is followed by payoffTime and its readable unit. For example, payoffTime 3
            // gives "审批时效3" plus the unit text.
            helper.setText(id.approval_time, "审批时效" +
                    "${item.payoffTime}${item.payoffTimeUnit.getReadableTimeUnit()}")
            helper.setText(id.interest_rate, "${item.interestRateUnit.getRateTimeUnit()}利率" +
                    "${item.interestRate}%")
            // When periodOptions is null or empty, the duration text is not set here.
            item.periodOptions?.takeIf { it.isNotEmpty() }?.let {
                val timeLimitFormat = ctx.resources.getString(string.loans_formatter_time_limit)
                // The non-empty check above makes min() and max() non-null. For example, options
                // [3, 6, 12] fill the format with the time limits of 3 and 12.
                val formattedText = String.format(timeLimitFormat,
                        it.min()!!.getTimeLimit(), it.max()!!.getTimeLimit())
                helper.setText(id.loan_duration, formattedText)
            }
            // Falls back to the parent fragment's activity. If both are null, the images are not
            // loaded.
            val act = fragment.activity ?: fragment.parentFragment?.activity
            val productIcon: ImageView = helper.getView(id.product_icon)
            if (item.loanType == LoanType.CREDIT_CARD.type) {
                helper.setVisible(id.limit_range_des, false)
                helper.setVisible(id.limit_range, false)
                helper.setVisible(id.credit_card_logo, true)
                productIcon.visibility = View.GONE
                if (act != null) {
                    val logoCardIv: ImageView = helper.getView(id.credit_card_logo)
                    logoCardIv.load(act, item.logoCreditCardUrl)
                }
            } else {
                helper.setVisible(id.limit_range_des, true)
                helper.setVisible(id.limit_range, true)
                helper.setVisible(id.credit_card_logo, false)
                productIcon.visibility = View.VISIBLE
                // For example, moneyMin 1000 and moneyMax 5000 display as "1000~5000".
                helper.setText(id.limit_range, "${item.moneyMin}~${item.moneyMax}")
                if (act != null) {
                    productIcon.load(act, item.logoUrl)
                }
            }
        }
    }
}
