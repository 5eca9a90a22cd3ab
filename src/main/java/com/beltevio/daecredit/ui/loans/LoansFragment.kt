/*
 * Shows a paged loan list in a RecyclerView and, when a layout attribute enables it, a sticky
 * filter bar floating over the list. loadDatas works out the request offset from the loan rows
 * already loaded and hands mLoanParams to the presenter, which answers through showData, showEmpty
 * and showSubmitInfo. A pre-draw listener waits until the placeholder header row is laid out. It
 * then moves the real sticky view to that row's top, wires its filter choice to a reload from page
 * 0, and removes itself. After that, onScrollChanged slides the sticky view with the list. Row
 * clicks open loan details; apply buttons need a login, then either submit through the presenter
 * or open the apply link.
 */
package com.beltevio.daecredit.ui.loans

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RatingBar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldanex.commons.utils.logd
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks
import com.github.ksoichiro.android.observablescrollview.ScrollState
import com.github.ksoichiro.android.observablescrollview.ScrollUtils
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseFragment
import com.beltevio.daecredit.base.BaseMultiAdapter
import com.beltevio.daecredit.base.MIChosenLoan
import com.beltevio.daecredit.base.MIFakeSticky
import com.beltevio.daecredit.base.MILoan
import com.beltevio.daecredit.base.MITitle
import com.beltevio.daecredit.base.MultiItem
import com.beltevio.daecredit.di.Injections
import com.beltevio.daecredit.ui.loandetails.LoanDetailsActivity
import com.beltevio.daecredit.ui.myquota.MyQuotaActivity
import com.beltevio.daecredit.ui.web.WebViewActivity
import com.beltevio.daecredit.utils.getTimeLimit
import com.beltevio.daecredit.utils.getRateTimeUnit
import com.beltevio.daecredit.utils.getReadableTimeUnit
import com.beltevio.daecredit.utils.isLoggedIn
import com.beltevio.daecredit.utils.load
import com.beltevio.model.exception.NoticeG
import com.beltevio.model.source.interfaces.LPAccount
import com.beltevio.model.source.interfaces.LPQuota
import com.beltevio.model.source.interfaces.LPWeek
import com.beltevio.model.source.interfaces.LoanParams
import com.beltevio.model.source.interfaces.LoanType
import com.beltevio.model.vo.Loan
import kotlinx.android.synthetic.main.fragment_loans.view.*

class LoansFragment : BaseFragment(), LoansContract.View, ObservableScrollViewCallbacks {

    // Assigned in onCreateView; every other method reads views through it, so none may run before
    // the view is created.
    private lateinit var mView: View

    override
    // Receives this fragment so the adapter can reach an activity for image loading.
    val mAdapter: BaseQuickAdapter<MultiItem, BaseViewHolder> = LoansAdapter(this)

    override
    // Zero means a fresh load; loadDatas stores the requested page here.
    var mCurrentPage = 0

    override
    // Built on first access rather than at construction, which is the initial loadDatas call from
    // onActivityCreated.
    val mPresenter: LoansContract.Presenter by lazy {
        Injections.getInstance(mContext).loansPresenter(this)
    }

    // Set from the layout attribute in onInflate; the pre-draw listener sets up the sticky view
    // only when this is true.
    private var mHasStickyHeader = false

    // The sticky view's translation captured on the first scroll, used as its position at zero
    // scroll.
    private var mBaseTranslationY = 0f

    // The query sent to the presenter; loadDatas overwrites its offset and a sticky filter choice
    // replaces it.
    var mLoanParams: LoanParams = LPWeek

    // Lets the host observe when the empty state is shown or hidden.
    var mOnShowEmpty: ((empty: Boolean) -> Unit)? = null

    override
    fun showEmpty(show: Boolean) {
        super.showEmpty(show)
        mOnShowEmpty?.invoke(show)
    }

    // For the quota list, the money of the loan rows in this batch is summed for MyQuotaActivity,
    // e.g. loans of 3000 and 5000 report 8000; other hosts get nothing.
    override fun showData(append: Boolean, data: List<MultiItem>) {
        super.showData(append, data)

        // 更新配额
        if (mLoanParams == LPQuota) {
            (activity as? MyQuotaActivity)?.updateMyQuota(data.sumBy { if (it is MILoan) it.loan.money else 0 })
        }
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_loans, container, false)

        val divider = ContextCompat.getDrawable(mContext, R.drawable.divider_on_light_bg_12dp)
        mView.recycler_view.layoutManager = LinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // Pull-to-refresh gestures are off; the layout is kept only as the progress spinner driven
        // by setProgressIndicator.
        mView.swipe_refresh_layout.isEnabled = false

        mView.recycler_view.adapter = mAdapter
        mView.recycler_view.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(mContext)
                        .drawable(divider)
                        .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                            // Returning true hides the divider under a row. An empty list keeps
                            // dividers. Position 0 with a header hides it unless the params are
                            // LPAccount. Other positions look one item back, e.g. position 3
                            // checks data item 2. Titles, the placeholder header and chosen loans
                            // hide it, and an index outside 0..size also hides it.
                            override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {

                                if (mAdapter.data.isEmpty()) {
                                    return false
                                }

                                if (mAdapter.headerLayoutCount > 0 && position == 0) {
                                    return mLoanParams != LPAccount
                                }

                                val index = (if (position > 0) {
                                    position.dec()
                                } else {
                                    position
                                }).takeIf { it >= 0 && it <= mAdapter.data.size } ?: return true

                                val itemAt = mAdapter.getItem(index)
                                return itemAt is MITitle || itemAt is MIFakeSticky || itemAt is MIChosenLoan
                            }
                        })
                        .showLastDivider()
                        .build())

        // Feeds onScrollChanged, which moves the sticky view.
        mView.recycler_view.setScrollViewCallbacks(this)

        // Title and placeholder rows are not loans, so clicking them does nothing.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val multiItem = adapter.getItem(position)

            if (multiItem is MITitle || multiItem is MIFakeSticky) {
                return@setOnItemClickListener
            }

            navigateToDetails(adapter, position)
        }

        // These child ids are registered per row in bindLoan and bindChosen; without a login the
        // login view is shown instead.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.apply_for,
                R.id.chosen_btn_apply -> {
                    if (!mContext.isLoggedIn()) {
                        showLoginView()
                        return@setOnItemChildClickListener
                    }
                    applyLoan(adapter, position)
                }
            }
        }

        // Asks again with the current page; loadDatas turns that into an offset from the loan rows
        // already shown.
        val loadMoreRequestListener = object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadDatas(mCurrentPage)
            }
        }

        mAdapter.setOnLoadMoreListener(loadMoreRequestListener, mView.recycler_view)

        // Stays registered until initHeaderView finds the placeholder row and removes it.
        mView.recycler_view
                .viewTreeObserver
                .addOnPreDrawListener(mOnPreDrawListener)

        return mView
    }

    // Runs before every frame; returning true always lets drawing go on. It acts only once there
    // is data and the sticky header is enabled.
    private val mOnPreDrawListener = ViewTreeObserver.OnPreDrawListener {
        if (mAdapter.data.size > 0 && mHasStickyHeader) {
            initHeaderView()
        }
        true
    }

    // Outside loans are first submitted through collectLoanInfo, whose success ends in
    // showSubmitInfo opening the link; inner loans open their link directly.
    private fun applyLoan(adapter: BaseQuickAdapter<Any, BaseViewHolder>, position: Int) {
        val multiItem = adapter.getItem(position)
        if (multiItem is MILoan || multiItem is MIChosenLoan) {
            // The check above guarantees that a non-MILoan item here is an MIChosenLoan.
            val loan = (multiItem as? MILoan)?.loan ?: (multiItem as MIChosenLoan).loan
            if (!loan.isInner) {
                mPresenter.collectLoanInfo(loan)
            } else {
                openApplyLink(true, loan.applyLink)
            }
        }
    }

    // Runs until the sticky view is visible, then returns at once. It finds the placeholder header
    // inside the list, takes the row that contains it, and places the sticky view at that row's
    // top.
    private fun initHeaderView() {
        if (mView.sticky.visibility == View.VISIBLE) {
            return
        }
        val fakeView: View? = mView.recycler_view.findViewById(R.id.fake_sticky_header)
        fakeView?.let {
            val fakeHeaderView = mView.recycler_view.findContainingItemView(it)
            fakeHeaderView?.let {
                logd("fake view ${fakeHeaderView.top}")
                mView.sticky.translationY = fakeHeaderView.top.toFloat()
                mView.sticky.mFragmentManager = fragmentManager!!
                mView.recycler_view.viewTreeObserver.removeOnPreDrawListener(
                        mOnPreDrawListener)
                // Scrolls so the first data row is at the top: position 1 when a header view
                // occupies position 0, else position 0.
                mView.sticky.mOnViewClicked = {
                    if (mAdapter.headerLayout != null) {
                        scrollToPosition(1)
                    } else {
                        scrollToPosition(0)
                    }
                    true
                }
                // The chosen filter is mutated to carry over query type, selection, keyword and
                // loan type from the current params, and its offset is reset so the list reloads
                // from page 0.
                mView.sticky.mOnFilterSelected = { filter ->
                    mLoanParams = filter.apply {
                        queryTypeEnum = mLoanParams.queryTypeEnum
                        selectedType = mLoanParams.selectedType
                        keyword = mLoanParams.keyword
                        mLoanType = mLoanParams.mLoanType
                        offset = 0
                    }
                    loadDatas(0)
                }
                // Being visible both stops initHeaderView from running again and lets
                // onScrollChanged move the view.
                mView.sticky.visibility = View.VISIBLE
            }
        }
    }

    override
    fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first load happens once the host activity exists.
        loadDatas(mCurrentPage)
    }

    // Opens details by the loan's id as a string; other row types are ignored.
    private fun navigateToDetails(adapter: BaseQuickAdapter<Any, BaseViewHolder>, position: Int) {
        val multiItem = adapter.getItem(position)
        if (multiItem is MILoan || multiItem is MIChosenLoan) {
            val loan = (multiItem as? MILoan)?.loan
                    ?: (multiItem as MIChosenLoan).loan
            LoanDetailsActivity.show(mContext, loan.id.toString())
        }
    }

    // Page 0 sends offset 0; any other page sends the count of loan rows already shown, skipping
    // titles and the placeholder, e.g. a title plus 10 loans gives offset 10. At offset 0 the
    // load-more state is completed before the reload, and the presenter treats offset 0 as a
    // reload.
    fun loadDatas(page: Int) {
        mCurrentPage = page
        mLoanParams.offset = if (mCurrentPage == 0) 0 else mAdapter.data.sumBy {
            if (it is MILoan || it is MIChosenLoan) 1 else 0
        }

        if (mLoanParams.offset == 0) {
            mAdapter.loadMoreComplete()
        }
        mPresenter.fetchLoans(mLoanParams)
    }

    /**
     * 列表顶部插入特定的 headerView
     */
    fun addHeaderView(header: View?) {
        if (header != null) {
            mAdapter.addHeaderView(header)
        }
    }

    // Repeats the last request with the current page.
    override fun retryOnError(error: NoticeG) {
        loadDatas(mCurrentPage)
    }

    // Opens the apply link only when the submission reports done; false does nothing.
    override fun showSubmitInfo(done: Boolean, info: Loan) {
        if (done)
            openApplyLink(false, info.applyLink)
    }

    private fun openApplyLink(inside: Boolean, url: String) {
        if (inside)
            WebViewActivity.showInside(mContext, url)
        else
            WebViewActivity.showInside(mContext, url)
    }

    // Does nothing while the sticky view is gone. Otherwise translation is baseline minus scrollY,
    // clamped to 0..list height: with baseline 300, scrollY 120 gives 180, and scrollY 400 gives
    // 0, pinning it to the top.
    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
        val v = mView.sticky

        if (v.visibility == View.GONE) {
            return
        }

        val maxHeight = mView.recycler_view.height

        if (firstScroll && mBaseTranslationY == 0f) {
            mBaseTranslationY = mView.sticky.translationY
        }

        val translationY = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), 0f, maxHeight.toFloat())

        mView.sticky.run {
            setTranslationY(translationY)
        }
    }

    // Reads the first attribute of the LoansFragment styleable, defaulting to false; recycle sits
    // in finally so the TypedArray is released even if reading throws.
    override fun onInflate(context: Context?, attrs: AttributeSet?, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)

        context
                ?.obtainStyledAttributes(attrs, R.styleable.LoansFragment)
                ?.run {
                    try {
                        mHasStickyHeader = getBoolean(0, false)
                    } finally {
                        recycle()
                    }
                }
    }

    // The swipe layout's spinner serves only as the loading indicator.
    override fun setProgressIndicator(active: Boolean) {
        mView.swipe_refresh_layout.isRefreshing = active
    }

    override fun onDownMotionEvent() {}

    override fun onUpOrCancelMotionEvent(scrollState: ScrollState?) {}

    // Offset 0 aligns the row's top with the list's top.
    private fun scrollToPosition(i: Int) {
        with(mView.recycler_view) {
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
        }
    }

    // Maps each MultiItem type constant to a row layout, and convert dispatches on the item's
    // class; the fragment supplies the activity or fragment used for image loading.
    class LoansAdapter(private val fragment: BaseFragment) : BaseMultiAdapter(null) {
        init {
            addItemType(MultiItem.ITEM_TYPE_TITLE_1, R.layout.list_item_title_1)
            addItemType(MultiItem.ITEM_TYPE_LOAN, R.layout.list_item_loan_1)
            addItemType(MultiItem.ITEM_TYPE_CHOSEN, R.layout.list_item_chosen_loan_1)
            addItemType(MultiItem.ITEM_TYPE_FAKE_STICKY_HEADER, R.layout.view_fake_sticky_header)
        }

        override fun convert(helper: BaseViewHolder?, item: MultiItem?) {
            when (item) {
                is MITitle -> bindTitle(helper, item)
                is MILoan -> bindLoan(helper, item)
                is MIChosenLoan -> bindChosen(helper, item)
                is MIFakeSticky -> bindFakeHeader(helper)
                else -> {}
            }
        }

        /**
         * Registers the apply_for child click so the fragment's child listener receives it, then
         * fills texts from the loan.
         */
        fun bindLoan(helper: BaseViewHolder?, miLoan: MILoan) {
            if (helper == null) {
                return
            }

            val context = helper.itemView.context!!

            val loan = miLoan.loan
            helper.setText(R.id.loan_title, loan.name)
            helper.getView<RatingBar>(R.id.rating_bar).rating = loan.star
            helper.addOnClickListener(R.id.apply_for)
            helper.setText(R.id.approval_time,
                    "审批时效" + loan.payoffTime + loan.payoffTimeUnit.getReadableTimeUnit())

            helper.setText(R.id.interest_rate,
                    loan.interestRateUnit.getRateTimeUnit() + "利率" + loan.interestRate + "%")

            // Shows the smallest to largest period option; skipped when periodOptions is null or
            // empty.
            loan.periodOptions?.takeIf { it.isNotEmpty() }?.run {
                helper.setText(R.id.loan_duration,
                        context.resources.getString(R.string.loans_formatter_time_limit)
                                .format(min()!!.getTimeLimit(), max()!!.getTimeLimit()))
            }

            // Falls back to the parent fragment's activity; with neither, the image loads are
            // skipped.
            val activity = fragment.activity ?: fragment.parentFragment?.activity
            val productIcon = helper.getView<ImageView>(R.id.product_icon)
            // Rows are recycled, so each branch sets every visibility the other branch changes.
            // Credit cards show a card logo instead of the amount range and product icon.
            if (loan.loanType == LoanType.CREDIT_CARD.type) {
                helper.setVisible(R.id.limit_range_des, false)
                helper.setVisible(R.id.limit_range, false)
                helper.setVisible(R.id.credit_card_logo, true)
                productIcon.visibility = View.GONE
                activity?.run {
                    helper.getView<ImageView>(R.id.credit_card_logo).load(this, loan.logoCreditCardUrl)
                }
            } else {
                helper.setVisible(R.id.limit_range_des, true)
                helper.setVisible(R.id.limit_range, true)
                helper.setVisible(R.id.credit_card_logo, false)
                productIcon.visibility = View.VISIBLE
                // Amounts go through tenThousand, e.g. 5000 and 200000 give "5000~20万".
                helper.setText(R.id.limit_range, "${loan.moneyMin.tenThousand}~${loan.moneyMax.tenThousand}")
                activity?.run {
                    logd(this@LoansAdapter, "icon url ${loan.logoUrl}")
                    productIcon.load(this, loan.logoUrl)
                }
            }
        }

        fun bindTitle(helper: BaseViewHolder?, miTitle: MITitle) {
            if (helper == null) {
                return
            }

            helper.setText(R.id.list_item_title, miTitle.title)
        }

        fun bindChosen(helper: BaseViewHolder?, chosen: MIChosenLoan) {
            if (helper == null) {
                return
            }

            helper.addOnClickListener(R.id.chosen_btn_apply)
            val loan = chosen.loan
            helper.setText(R.id.chosen_loan_tag, loan.loanType.toReadableLoanType)
            helper.setText(R.id.chosen_loan_title, loan.name)
            // Loads the large logo with the fragment itself rather than an activity.
            helper.getView<ImageView>(R.id.chosen_loan_cover).load(fragment, loan.logoBigUrl)

            // At most three features, each prefixed with a bullet and joined by newlines; with
            // five features, three lines are shown followed by "...".
            helper.setText(R.id.chosen_loan_features, loan.features?.joinToString("\n", limit = 3) { " • $it" })
        }

        /**
         * Nothing is bound; the row serves as a placeholder that initHeaderView locates through
         * the fake_sticky_header id.
         */
        private fun bindFakeHeader(helper: BaseViewHolder?) {
            if (helper == null) {
                return
            }
        }
    }
}

/**
 * Integer division truncates: 25000 becomes "2万", 15000 becomes "1万", and 9999 stays "9999".
 */
val Int.tenThousand: String
    get() = if (this >= 10000) "${this / 10000}万" else "$this"

/**
 * Maps a loan type string to its display label; any unknown type gives an empty string.
 */
val String.toReadableLoanType: String
    get() {
        return when (this) {
            LoanType.CREDIT_CARD.type -> "信用卡"
            LoanType.CONSUMPTION.type -> "消费分期"
            LoanType.PAYDAY.type -> "现金贷款"
            LoanType.CAR_MORTGAGE.type -> "车贷"
            LoanType.HOUSE_MORTGAGE.type -> "房贷"
            else -> ""
        }
    }
