/*
 * Links the settings view to the user and feedback repositories. logout without force only asks
 * the view to confirm, and with force it runs the repository logout through weaveAll. Each action
 * clears mDisposables before adding its new subscription, so only the latest request stays held.
 */
package com.beltevio.daecredit.ui.settings

import com.beltevio.daecredit.utils.handleError
import com.beltevio.daecredit.utils.weaveAll
import com.beltevio.model.api.request.Feedback
import com.beltevio.model.source.OtherRepo
import com.beltevio.model.source.UserRepo
import com.beltevio.model.utils.weave

class SettingsPresenter(override val mUserRepo: UserRepo,
                        override val mOtherRepo: OtherRepo,
                        override val mView: SettingsView) : SettingsPresenterIn {

    override fun logout(force: Boolean) {
        if (!force) mView.showLogoutAlert()
        else {
            mDisposables.clear()
            mDisposables.add(weaveAll(mUserRepo.logout(), mView))
        }

    }

    override fun submitFeedback(feedback: Feedback) {
        mDisposables.clear()
        mView.setProgressIndicator(true)
        // The progress indicator is turned off here only on success; failures go to handleError
        // instead.
        val disposable = mOtherRepo.submitFeedback(feedback).weave().subscribe({
            mView.showSubmitSuggestion(it)
            mView.setProgressIndicator(false)
        }, { mView.handleError(it) })
        mDisposables.add(disposable)
    }


}
