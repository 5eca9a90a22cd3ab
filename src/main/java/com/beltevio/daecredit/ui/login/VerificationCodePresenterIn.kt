/*
 * Presenter contract for requesting a verification code for a phone number and a
 * VerificationSource, with a Boolean result.
 */
package com.beltevio.daecredit.ui.login

import com.beltevio.daecredit.base.PresenterIn
import com.beltevio.model.api.request.VerificationSource
import com.beltevio.model.source.UserRepo

interface VerificationCodePresenterIn : PresenterIn<Boolean> {

    val mRepo: UserRepo

    fun fetchVerificationCode(phone: String, source: VerificationSource)
}
