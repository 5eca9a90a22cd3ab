/*
 * Loads user info from the repository and passes it to the view, clearing earlier subscriptions
 * first so only the latest request stays held.
 */
package com.beltevio.daecredit.ui.account

import com.beltevio.daecredit.utils.weaveAll
import com.beltevio.model.source.UserRepo

class AccountPresenter(override val mRepo: UserRepo, override val mView: AccountView) : AccountPresenterIn {

    override fun fetchUserInfo() {
        with(mDisposables) {
            clear()
            add(weaveAll(mRepo.queryUserInfo(), mView))
        }
    }

}
