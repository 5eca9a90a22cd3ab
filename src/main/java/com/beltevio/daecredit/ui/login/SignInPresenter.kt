/*
 * Drives registration for a SignInView. If the view is inactive, the call is dropped. Otherwise it
 * clears earlier pending work, turns on progress, clears the shown error and adds the repository's
 * registerUser call, woven to the view.
 */
package com.beltevio.daecredit.ui.login

import com.beltevio.daecredit.utils.weaveAll
import com.beltevio.model.api.request.Register
import com.beltevio.model.source.UserRepo

class SignInPresenter(override val mView: SignInView, override val mRepo: UserRepo) : SignInPresenterIn {


    override fun signIn(info: Register) {
        if (mView.isInactive()) {
            return
        }

        mDisposables.run {
            clear()
            mView.setProgressIndicator(true)
            mView.showError(null)
            add(weaveAll(mRepo.registerUser(info), mView))
        }
    }
}
