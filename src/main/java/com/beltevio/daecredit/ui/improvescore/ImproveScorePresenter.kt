/*
 * Loads and updates the user's profile through UserRepo and reports each outcome to
 * ImproveScoreView. Both requests share one CompositeDisposable, and each one clears it before
 * subscribing, so starting a request cancels whichever request is still pending. onUnsubscribe
 * clears it when the view goes away.
 */
package com.beltevio.daecredit.ui.improvescore

import com.beltevio.model.exception.AppNotice
import com.beltevio.model.source.UserRepo
import com.beltevio.model.utils.weave
import com.beltevio.model.vo.User
import io.reactivex.disposables.CompositeDisposable

class ImproveScorePresenter(override val mImproveScoreView: ImproveScoreView,
                            override val mUserRepo: UserRepo) : ImproveScorePresenterIn {

    private val mDisposables = CompositeDisposable()
    override fun updateUserInfo(toUpdateInfo: User) {
        mDisposables.clear()
        mDisposables.add(mUserRepo.updateUser(toUpdateInfo).weave()
                .subscribe({
                    mImproveScoreView.showUpdateInfoResult(it)
                }, { t ->
                    t.printStackTrace()
                    // Errors that are not already an AppNotice are wrapped, so the view always
                    // receives that type.
                    mImproveScoreView.showError(t as? AppNotice ?: AppNotice(throwable = t))
                }))
    }

    override fun fetchUserInfo() {
        mDisposables.clear()
        mDisposables.add(mUserRepo.queryUserInfo().weave()
                .subscribe({
                    mImproveScoreView.showUserInfo(it)
                }, {
                    // This is the same wrapping as the update path, written as an explicit type
                    // check.
                    if (it is AppNotice) {
                        mImproveScoreView.showError(it)
                    } else {
                        mImproveScoreView.showError(AppNotice(throwable = it))
                    }
                }))
    }

    override fun onUnsubscribe() {
        mDisposables.clear()
    }
}
