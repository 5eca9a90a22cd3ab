/*
 * Runs password resets for the view by passing the repository's reset call and the view to
 * weaveAll and keeping the returned disposable.
 */
package com.beltevio.daecredit.ui.login

import com.beltevio.daecredit.base.ViewIn
import com.beltevio.daecredit.utils.weaveAll
import com.beltevio.model.api.request.Register
import com.beltevio.model.source.UserRepo
import com.beltevio.model.source.interfaces.ResetMethod

class FindPwdPresenter(override val mView: ViewIn<Boolean>,
                       override val mRepo: UserRepo) : FindPwdPresenterIn {

    override fun resetPwd(method: ResetMethod, info: Register) {
        mDisposables.run {
            // Drops earlier subscriptions first, so only the latest request stays tracked.
            clear()
            add(weaveAll(mRepo.resetPassword(method, info), mView))
        }
    }
}
