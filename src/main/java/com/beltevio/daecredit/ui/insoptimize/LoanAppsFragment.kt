package com.beltevio.daecredit.ui.insoptimize

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldanex.commons.utils.logd
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseFragment
import com.beltevio.daecredit.base.BaseMultiAdapter
import com.beltevio.daecredit.base.MIAd
import com.beltevio.daecredit.base.MILoanApp
import com.beltevio.daecredit.base.MIMore
import com.beltevio.daecredit.base.MIRecommendApp
import com.beltevio.daecredit.base.MITitle
import com.beltevio.daecredit.base.MultiItem
import com.beltevio.daecredit.di.di
import com.beltevio.daecredit.ui.ads.AdImageView
import com.beltevio.daecredit.ui.widget.BottomSelectionFragment
import com.beltevio.daecredit.utils.load
import com.beltevio.model.exception.NoticeG
import com.beltevio.model.utils.weave
import com.beltevio.model.vo.LoanApp

import io.reactivex.Observable

class LoanAppsFragment : BaseFragment(), LoanAppsView {

    private lateinit var mView: View
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout

    val mLoanApps = mutableListOf<LoanApp>()
    private val mAppList = mutableListOf<String>()

    override val mPresenter: LoanAppsPresenterIn by lazy {
        di(mContext).healthScorePresenter(this)
    }

    private lateinit var mScoreView: HealthyScoreView

    override val mAdapter: BaseQuickAdapter<MultiItem, BaseViewHolder> = AppsAdapter(this)

    override var mCurrentPage: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_loan_apps, container, false)
        mSwipeRefreshLayout = mView.findViewById(R.id.swipe_refresh_layout)
        // The refresh layout only serves as a progress spinner; pull-to-refresh is turned off.
        mView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isEnabled = false
        mScoreView = HealthyScoreView(mContext).also {
            // A new review clears the shown rows first, then runs the whole fetch again.
            it.mAppsReview = {
                mAdapter.data.clear()
                mAdapter.notifyDataSetChanged()
                getAppListAndFetchRatings()
            }
        }
        mView.findViewById<RecyclerView>(R.id.app_list).layoutManager = LinearLayoutManager(mContext)

        mView.findViewById<RecyclerView>(R.id.app_list).adapter = mAdapter

        val divider = HorizontalDividerItemDecoration.Builder(mContext)
                .drawable(R.drawable.divider_bleed)
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                    override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {
                        val item = mAdapter.getItem(position - mAdapter.headerLayoutCount)
                        // Dividers are drawn only under loan-app and recommend rows; titles, ads
                        // and the more row get none.
                        return !(item is MILoanApp)
                                && !(item is MIRecommendApp)
                    }
                })
                .build()
        mView.findViewById<RecyclerView>(R.id.app_list).addItemDecoration(divider)

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id) {
                R.id.btn_install -> {
                    val item = adapter.getItem(position)
                    if (item is MIRecommendApp) {
                        val uri = Uri.parse(item.recommendApp.downloadUrl)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        mContext.startActivity(intent)
                    }
                }
                R.id.more -> {
                    mContext.startActivity(Intent(mContext, LoanAppsActivity::class.java).apply {
                        (mPresenter as? LoanAppsPresenter)?.let {
                            // The full app list is attached only when the presenter is a
                            // LoanAppsPresenter; otherwise the activity starts without it.
                            putParcelableArrayListExtra(LoanAppsActivity.EXTRA_LOAN_APPS,
                                    it.mTotalApps as ArrayList<LoanApp>)
                        }
                    })
                }
            }
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            when ((adapter.getItem(position))) {
                is MITitle ->
                {
                    // This title must match the one added in getAppListAndFetchRatings and the one
                    // that gets the down arrow in the adapter; only that row opens the sort sheet.
                    if (LoanAppsPresenter.MI_LOAN_APP_TITLE == ((adapter.getItem(position)) as MITitle).title) {
                        val strings = mContext.resources.getStringArray(R.array.loan_app_sort_types)
                        BottomSelectionFragment.create(strings, mSortType.ordinal,
                                LoanAppsPresenter.MI_LOAN_APP_TITLE,
                                { pos, _ ->
                                    val sortType = SortType.values()[pos]
                                    // Picking the active sort again does nothing, which avoids a
                                    // needless full rebind.
                                    if (mSortType != sortType) {
                                        mSortType = sortType
                                        reorderApp()
                                    }
                                })
                                .show(childFragmentManager, "bottom_selection")
                    }
                }
            }
        }

        getAppListAndFetchRatings()
        return mView
    }

    private fun reorderApp() {
        val displayLoanApps = (mPresenter as? LoanAppsPresenter)?.mDisplayLoanApps ?: return
        if (displayLoanApps.isEmpty()) {
            return
        }

        // find the position
        var displayLoanAppsPos = -1
        // The slot is found before removeAll, because removing the block shifts every later index;
        // the sorted block goes back where its first app was.
        val loanAppName = (displayLoanApps[0] as MILoanApp).loanApp.name

        for ((i, item) in mAdapter.data.withIndex()) {
            if (loanAppName == (item as? MILoanApp)?.loanApp?.name) {
                displayLoanAppsPos = i
                break
            }
        }

        // The block is taken out, sorted in place and reinserted, so the presenter's
        // mDisplayLoanApps keeps the same order the list shows.
        mAdapter.data.removeAll(displayLoanApps)
        when (mSortType) {
            SortType.STAR_DES -> {
                // A single app needs no sorting, so the block is reinserted unchanged.
                if (displayLoanApps.size > 1) {
                    // Stars are compared as strings, so order is character by character: "4.5"
                    // ranks above "3.0", and a missing star counts as "0".
                    displayLoanApps.sortByDescending { a -> return@sortByDescending (a as? MILoanApp)?.loanApp?.star ?: "0" }
                }
            }
            SortType.STAR_ASC -> {
                if (displayLoanApps.size > 1) {
                    displayLoanApps.sortBy { a -> return@sortBy (a as? MILoanApp)?.loanApp?.star ?: "0" }
                }
            }
            SortType.APP_NAME -> {
                if (displayLoanApps.size > 1) {
                    displayLoanApps.sortBy { a -> return@sortBy ((a as? MILoanApp)?.loanApp?.name ?: "0") }
                }
            }
        }
        mAdapter.data.addAll(displayLoanAppsPos, displayLoanApps)
        mAdapter.notifyDataSetChanged()
    }

    internal var mSortType = SortType.STAR_DES

    /**
     * Shows the given loan apps if there are any; otherwise collects the installed
     * package names and lets the presenter fetch the loan apps and the score.
     */
    private fun getAppListAndFetchRatings() {
        // When loan apps were handed in, they are shown directly and the installed-package scan
        // and fetch are skipped.
        if(mLoanApps.isNotEmpty()) {
            mPresenter.run {
                val presenter = this as LoanAppsPresenter
                presenter.mTotalApps.addAll(mLoanApps)
                val newList = mLoanApps.map { MILoanApp(it) }.toMutableList<MultiItem>()
                presenter.mDisplayLoanApps.addAll(newList)
                // The title goes only into the shown list, not into mDisplayLoanApps, so
                // reorderApp's removeAll leaves it in place.
                newList.add(0, MITitle(LoanAppsPresenter.MI_LOAN_APP_TITLE))
                this@LoanAppsFragment.showData(false, newList)
            }
            return
        }

        setProgressIndicator(true)
        // fromCallable defers the package scan until subscription and hands the collected names to
        // the presenter.
        val obs = Observable.fromCallable<MutableList<String>> {
            val pm = activity!!.packageManager
            val packages = pm.getInstalledApplications(PackageManager.GET_META_DATA)

            mAppList.clear()
            if (packages != null) {
                for (appInfo in packages) {
                    mAppList.add(appInfo.packageName)
                }
            }

            mAppList
        }

        obs.weave().subscribe({
            mPresenter.fetchLoanAppsAndScore(it)
        }, {
            it.printStackTrace()
        })
    }

    override fun setProgressIndicator(active: Boolean) {
        mSwipeRefreshLayout.isRefreshing = active
    }

    override fun retryOnError(error: NoticeG) {
        getAppListAndFetchRatings()
    }

    override fun showScore(score: String) {
        if (mAdapter.headerLayout != null) {
            // The score header is added only once; later calls just update its text.
            if (mAdapter.headerLayout.indexOfChild(mScoreView) == -1) {
                mAdapter.addHeaderView(mScoreView)
            }
        } else {
            mAdapter.addHeaderView(mScoreView)
        }

        mScoreView.showScore(score)
    }

    override fun showEmptyLoanApps(show: Boolean) {
        mScoreView.setBottomDividerVisibility(!show)
        val flag = if (show) View.GONE else View.VISIBLE
        // indexOfFirst gives -1 when no ad row is present.
        var adIndex = mAdapter.data.indexOfFirst { a -> a is MIAd }
        logd(this, "index ${adIndex}")

        val holder = mView.findViewById<RecyclerView>(
                R.id.app_list).findViewHolderForAdapterPosition(adIndex
                + if (mAdapter.headerLayout != null) 1 else 0)
        if (holder is BaseViewHolder) {
            holder.getView<View>(R.id.divider1)?.visibility = flag
            holder.getView<View>(R.id.divider2)?.visibility = flag
        }
    }

    private class AppsAdapter(
            private val fragment: BaseFragment)
        : BaseMultiAdapter(null) {

        init {
            // Each type id is tied to the layout inflated for items reporting that type.
            addItemType(MultiItem.ITEM_TYPE_LOAN_APP, R.layout.list_item_loan_app_1)
            addItemType(MultiItem.ITEM_TYPE_RECOMMEND_APP, R.layout.list_item_recommend_app_1)
            addItemType(MultiItem.ITEM_TYPE_AD_IMAGE, R.layout.list_item_ad_image_1)
            addItemType(MultiItem.ITEM_TYPE_TITLE_1, R.layout.list_item_title_1)
            addItemType(MultiItem.ITEM_TYPE_MORE_FOOTER, R.layout.list_item_more)
        }

        override fun convert(helper: BaseViewHolder?, item: MultiItem?) {
            logd(this, "helper item $item")
            if(helper == null) {
                return
            }

            when (item) {
                is MILoanApp -> {
                    helper.getView<ImageView>(R.id.app_logo).load(fragment, item.loanApp.logoUrl)
                    helper.setText(R.id.app_name, item.loanApp.name)
                    // star is text; toFloat throws NumberFormatException if it is not a number.
                    helper.getView<RatingBar>(R.id.rating_bar).rating = item.loanApp.star.toFloat()
                }
                is MIRecommendApp -> {
                    helper.getView<ImageView>(R.id.app_logo).load(fragment, item.recommendApp.logoUrl)
                    helper.setText(R.id.app_name, item.recommendApp.name)
                    helper.setText(R.id.subtitle,
                            item.recommendApp.description + " | " + item.recommendApp.downloads + "人安装")
                    // Registering the child click routes taps on the install button to
                    // setOnItemChildClickListener.
                    helper.addOnClickListener(R.id.btn_install)
                }
                is MIAd -> {
                    helper.getView<AdImageView>(R.id.ad_image).mAd = item.ad
                }
                is MITitle -> {
                    helper.getView<TextView>(R.id.list_item_title).run {
                        text = item.title
                        when (item.title) {
                            LoanAppsPresenter.MI_LOAN_APP_TITLE ->
                                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_black, 0)
                            LoanAppsPresenter.MI_RECOMMEND_APP_TITLE ->
                                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vertical_sign, 0, 0, 0)
                        }
                    }
                }
                is MIMore -> {
                    // This routes taps on the more row to the child click listener, which opens
                    // LoanAppsActivity.
                    helper.addOnClickListener(R.id.more)
                }
                else -> {
                }
            }
        }
    }
}
