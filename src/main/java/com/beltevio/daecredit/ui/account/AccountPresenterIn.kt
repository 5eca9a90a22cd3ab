/*
 * Account presenter contract: a user repository plus one call to load user info.
 */
package com.beltevio.daecredit.ui.account

import com.beltevio.daecredit.base.PresenterIn
import com.beltevio.model.source.UserRepo
import com.beltevio.model.vo.User

interface AccountPresenterIn : PresenterIn<User> {
    val mRepo: UserRepo

    fun fetchUserInfo()

}
