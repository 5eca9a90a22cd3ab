/*
 * Requests a verification code. It returns at once if the view is inactive, and otherwise clears
 * earlier pending work and adds the repository call woven to the view. Unlike the registration
 * presenter, it neither shows progress nor calls setVerifyBtnActive.
 */
package com.beltevio.daecredit.ui.login

import com.beltevio.daecredit.utils.weaveAll
import com.beltevio.model.api.request.VerificationSource
import com.beltevio.model.source.UserRepo

class VerificationPresenter(override val mView: VerificationCodeView, override val mRepo: UserRepo) : VerificationCodePresenterIn {

    override fun fetchVerificationCode(phone: String, source: VerificationSource) {
        if (mView.isInactive()) {
            return
        }

        mDisposables.run {
            clear()
            add(weaveAll(mRepo.fetchVerificationCode(phone, source), mView))
        }
    }

}
