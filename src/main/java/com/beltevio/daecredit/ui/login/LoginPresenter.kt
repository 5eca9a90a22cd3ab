/*
 * Turns each login call into a repository request whose Token or error is delivered to the view.
 */
package com.beltevio.daecredit.ui.login

import com.beltevio.daecredit.base.ViewIn
import com.beltevio.daecredit.utils.weaveAll
import com.beltevio.model.api.request.Login
import com.beltevio.model.source.UserRepo
import com.beltevio.model.vo.Token

/**
 * 逻辑具体实现
 *
 */
class LoginPresenter(override val mView: ViewIn<Token>,
					 override val mRepo: UserRepo)
	: LoginPresenterIn {

	override fun login(info: Login) {
		if (mView.isInactive()) return
		with(mDisposables) {
			// Clearing before adding keeps only the latest login's subscription in mDisposables.
			clear()
			add(weaveAll(mRepo.login(info), mView))
		}
	}
}
