/*
 * View side of registration, adding nothing beyond the Token-typed ViewIn callbacks.
 */
package com.beltevio.daecredit.ui.login

import com.beltevio.daecredit.base.ViewIn
import com.beltevio.model.vo.Token

interface SignInView : ViewIn<Token> {



}
