/*
 * Loads a health score for a list of app identifiers and turns it into rows for a list view.
 * fetchLoanAppsAndScore first drops earlier requests and then queries the score. When a score
 * arrives, it also starts an ads-then-recommendations request, whose rows reach the view
 * separately through showData(true, ...). mapListApp builds the loan-app rows and caches all apps
 * in totalApps and the shown ones in displayLoanApps.
 */
package com.beltevio.daecredit.ui.insoptimize

import com.beltevio.daecredit.base.MIAd
import com.beltevio.daecredit.base.MILoanApp
import com.beltevio.daecredit.base.MIMore
import com.beltevio.daecredit.base.MIRecommendApp
import com.beltevio.daecredit.base.MITitle
import com.beltevio.daecredit.base.MultiItem
import com.beltevio.daecredit.utils.handleError
import com.beltevio.model.source.AdsRepo
import com.beltevio.model.source.ScoreRepo
import com.beltevio.model.source.interfaces.AdsSource
import com.beltevio.model.source.interfaces.HealthyScore
import com.beltevio.model.utils.weave
import com.beltevio.model.vo.LoanApp

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class LoanAppsPresenter(
        override val mView: LoanAppsView,
        override val mRepo: ScoreRepo,
        private val mAdsRepo: AdsRepo
) : LoanAppsPresenterIn {

    companion object {
        const val MI_LOAN_APP_TITLE = "贷款应用评估"
        const val MI_RECOMMEND_APP_TITLE = "大鹅推荐"
    }

    private val totalApps = ArrayList<LoanApp>()
    private val displayLoanApps = ArrayList<MultiItem>()

    /**
     * Both getters hand out the live backing lists, so changes made through them alter the
     * presenter's own state.
     */
    val mTotalApps: MutableList<LoanApp> get() = totalApps
    val mDisplayLoanApps: MutableList<MultiItem> get() = displayLoanApps
    override var mLatestPage = -1
    // Kept here, so clear() reaches the requests of an earlier call.
    override val mDisposables = CompositeDisposable()

    override fun fetchLoanAppsAndScore(appList: List<String>) {
        val disposables = mDisposables
        disposables.clear()
        mView.setProgressIndicator(true)// 加载数据时，内容区显示进度条指示器
        mView.showError(null) // 加载数据前先清理错误
        // doOnNext runs before the subscriber below, so the ads request starts before the score is
        // displayed, and its disposable joins the same composite.
        disposables.add(mRepo
                .queryHealthyScore(appList)
                .weave()
                .doOnNext {
                    // 评分返回后再加载广告与推荐App
                    disposables.add(Observable.concat<List<MultiItem>>(
                            mAdsRepo.fetchAds(AdsSource.AdPage.OPTIMIZE).map { acts -> acts.map { MIAd(it) } },
                            mAdsRepo.fetchRecommendApps(appList).map { apps -> apps.map { MIRecommendApp(it) } }
                    ).weave().subscribe({
                        var list = it
                        // concat emits the ads list and the recommended list as separate items, so
                        // only the recommendation batch gets the title, and an empty batch passes
                        // through unchanged.
                        if (it.isNotEmpty() && it[0] is MIRecommendApp) { // 对于推荐的第一条数据添加“大鹅推荐”的标题
                            list = list.toMutableList().apply {
                                add(0, MITitle(MI_RECOMMEND_APP_TITLE))
                            }
                        }
                        mView.showData(true, list)
                        mView.showLoadMoreComplete()
                    }, {
                        // Failures here are only printed, and the view is not told.
                        it.printStackTrace()
                    }))
                }
                .subscribe(
                        {
                            mView.setProgressIndicator(false)
                            // A null score shows as "0" and, through mapListApp's empty result,
                            // also brings up the empty layout.
                            mView.showScore(it?.healthyScore ?: "0")
                            val list = mapListApp(it)
                            if (list.isEmpty()) {
                                mView.showEmptyLoanApps(true)
                            } else {
                                mView.showData(false, list)
                            }
                        },
                        {
                            mView.handleError(it)
                        }))
    }

    private fun mapListApp(score: HealthyScore?): List<MultiItem> {
        return if (score != null && score.applist.isNotEmpty()) {
            totalApps.run {
                clear()
                addAll(score.applist)
            }
            val list = score.applist
                    .map<LoanApp, MultiItem> { MILoanApp(it) }.toMutableList()
                    .run { if (score.applist.size > 6) subList(0, 7) else this } // 超过6项时只保留前7项，末尾再追加"showMore"
            // This copy is taken before the title and MIMore are inserted, so displayLoanApps
            // holds only MILoanApp rows.
            displayLoanApps.run {
                clear()
                addAll(list) // 记录下当前显示到列表视图的贷款应用列表
            }
            list.apply {
                // The title goes in at index 0 and MIMore at the end of the same list, which gives
                // 9 rows for 10 apps.
                add(0, MITitle(MI_LOAN_APP_TITLE))
                if (score.applist.size > 6) {
                    add(MIMore())
                }
            }
        } else emptyList()
    }


}
