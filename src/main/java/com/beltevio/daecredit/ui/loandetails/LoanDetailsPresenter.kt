/*
 * Runs the loan detail screen's three requests: loading details, toggling favorite and submitting
 * apply info. Each one clears the shared mDisposables before subscribing, so starting a request
 * disposes any earlier one still running; a favorite toggle during the load cancels the load.
 * Results and errors go back to mView.
 */
package com.beltevio.daecredit.ui.loandetails

import com.eldanex.commons.utils.logd
import com.beltevio.daecredit.utils.handleError
import com.beltevio.daecredit.utils.isLoggedIn
import com.beltevio.daecredit.utils.weaveAll
import com.beltevio.model.source.CollectionsRepo
import com.beltevio.model.source.LoanRepo
import com.beltevio.model.source.interfaces.CollectParams
import com.beltevio.model.utils.weave

class LoanDetailsPresenter(override val mView: LoanDetailsView,
                           override val mRepo: LoanRepo,
                           private val mCollectionsRepo: CollectionsRepo) : LoanDetailsPresenterIn {

    override fun collectLoanInfo(params: CollectParams, id: String) {

        mDisposables.clear()
        val disposable = mRepo.submitLoanInfo(id, params).weave()
                .subscribe({
                    mView.showSubmitInfo(it, params)
                },{
                    logd(this, "error : $it")
                    mView.handleError(it)
                })
        mDisposables.add(disposable)
    }


    /**
     * Sends nothing while the view is finishing, and shows the login screen instead when no user
     * is logged in.
     */
    override fun favorite(id: String, favorite: Boolean) {
        if (mView.isInactive()) return
        if (!mView.mContext.isLoggedIn()) {
            mView.showLoginView()
            return
        }
        mDisposables.clear()
        mView.setFavoriteIndicator(true)
        val disposable = mCollectionsRepo.favorite(id, favorite).weave()
                .subscribe({
                    mView.setFavoriteIndicator(false)
                    mView.showFavorite(it, favorite)
                },{
                    mView.handleError(it)
                })
        mDisposables.add(disposable)
    }

    override fun fetchDetails(id: String) {
        logd(this, "fetch details $id")
        mDisposables.clear()
        // Adding the result lets a later clear or unsubscribe dispose this load.
        mDisposables.add(weaveAll(
                mRepo.fetchDetails(id),
                mView
        ))
    }


}
