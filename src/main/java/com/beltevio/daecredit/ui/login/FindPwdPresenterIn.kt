/*
 * Presenter contract for the reset screen: exposes the user repository and a reset call taking the
 * chosen method and form data.
 */
package com.beltevio.daecredit.ui.login

import com.beltevio.daecredit.base.PresenterIn
import com.beltevio.model.api.request.Register
import com.beltevio.model.source.UserRepo
import com.beltevio.model.source.interfaces.ResetMethod

interface FindPwdPresenterIn : PresenterIn<Boolean> {
    val mRepo: UserRepo

    fun resetPwd(method: ResetMethod, info: Register)
}
