/*
 * Presenter contract for registration that yields a Token, exposing the user repository and the
 * signIn entry point.
 */
package com.beltevio.daecredit.ui.login

import com.beltevio.daecredit.base.PresenterIn
import com.beltevio.model.api.request.Register
import com.beltevio.model.source.UserRepo
import com.beltevio.model.vo.Token

interface SignInPresenterIn : PresenterIn<Token> {


    val mRepo:UserRepo

    fun signIn(info: Register)

}
