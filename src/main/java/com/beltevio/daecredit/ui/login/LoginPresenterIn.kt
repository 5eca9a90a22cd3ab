/*
 * Defines a login presenter that produces a Token, holds a UserRepo and accepts login requests.
 */
package com.beltevio.daecredit.ui.login

import com.beltevio.daecredit.base.PresenterIn
import com.beltevio.model.api.request.Login
import com.beltevio.model.source.UserRepo
import com.beltevio.model.vo.Token

/**
 * 包含逻辑接口和仓库
 *
 */

interface LoginPresenterIn : PresenterIn<Token> {
	val mRepo: UserRepo
	fun login(info: Login)
}
