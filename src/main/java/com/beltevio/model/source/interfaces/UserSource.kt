/*
 * Declares the user account operations as RxJava Observables: registration and login emit a Token,
 * the user query emits a User, and logout, verification codes, password reset and user updates
 * emit a Boolean.
 */
package com.beltevio.model.source.interfaces

import com.beltevio.model.api.request.Login
import com.beltevio.model.api.request.Register
import com.beltevio.model.api.request.VerificationSource
import com.beltevio.model.vo.Token
import com.beltevio.model.vo.User

import io.reactivex.Observable

interface UserSource {
    fun queryUserInfo(): Observable<User>

    fun logout(): Observable<Boolean>

    fun fetchVerificationCode(phone: String, source: VerificationSource): Observable<Boolean>

    fun registerUser(info: Register): Observable<Token>

    fun login(info: Login): Observable<Token>

    /**
     * Password reset takes the same Register payload as registration, together with a ResetMethod
     * choosing how the reset is done.
     */
    fun resetPassword(method: ResetMethod, info: Register): Observable<Boolean>

    fun updateUser(user: User): Observable<Boolean>
}
