/*
 * Loads the credit score from the repository and pushes it to the view, only while the user is
 * logged in and only until one request has succeeded. Each new request clears earlier tracked
 * subscriptions first.
 */
package com.beltevio.daecredit.ui.home

import com.beltevio.daecredit.base.ViewIn
import com.beltevio.daecredit.utils.handleError
import com.beltevio.daecredit.utils.isLoggedIn
import com.beltevio.model.source.ScoreRepo
import com.beltevio.model.utils.weave
import com.beltevio.model.vo.CreditScore

class ScorePresenter(override val mView: ViewIn<CreditScore>,
                     private val mRepo: ScoreRepo) : ScorePresenterIn {
    /**
     * Set only in the success callback, so a failed or dropped result lets the next fetchScore try
     * again.
     */
    private var mHasLoaded = false
    override fun fetchScore() {
        if (mView.mContext.isLoggedIn() && !mHasLoaded) {
            val disposables = mDisposables
            disposables.clear()
            mView.setProgressIndicator(true)
            mRepo.queryScore().weave()
                .subscribe({
                               // Results arriving after the view became inactive are dropped
                               // without touching it.
                               if (mView.isInactive()) return@subscribe
                               mView.setProgressIndicator(false)
                               mHasLoaded = true
                               mView.showData(it)
                           }, {
                               if (mView.isInactive()) return@subscribe
                               mView.handleError(it)
                           }).let(disposables::add)
        }
    }
}
