/*
 * Boolean-typed view for verification-code requests, with a hook to enable or disable the request
 * button.
 */
package com.beltevio.daecredit.ui.login

import com.beltevio.daecredit.base.ViewIn

interface VerificationCodeView : ViewIn<Boolean> {

    fun setVerifyBtnActive(active:Boolean)
}
