/*
 * Adapts ApiService calls to the UserSource interface by mapping each server response either to
 * its success flag or to its data payload. Passwords are replaced by their SHA-256 hash before
 * they leave this class for reset, registration and login. The class keeps no state other than the
 * injected ApiService, so calls can be made in any order.
 */
package com.beltevio.model.source.remote

import com.eldanex.commons.utils.hashWithSha256
import com.eldanex.commons.utils.logd
import com.beltevio.model.api.ApiService
import com.beltevio.model.api.request.Login
import com.beltevio.model.api.request.Register
import com.beltevio.model.api.request.Reset
import com.beltevio.model.api.request.VerificationSource
import com.beltevio.model.source.interfaces.ResetMethod
import com.beltevio.model.source.interfaces.UserSource
import com.beltevio.model.vo.Token
import com.beltevio.model.vo.User
import io.reactivex.Observable

class UserRemoteSource(private val mApiService: ApiService) : UserSource {

    override fun logout(): Observable<Boolean> {
        return mApiService.logout().map {
            // Logs the whole response before reducing it to the Boolean result.
            logd(this,"response $it")
            it.isSuccessful()
        }
    }

    override fun queryUserInfo(): Observable<User> {
        return mApiService.queryUserInfo().map { it.data }
    }

    override fun resetPassword(method: ResetMethod, info: Register): Observable<Boolean> {
        // Sends the SHA-256 hash of the password; the caller's Register keeps the plain one.
        val reset = Reset(info.mobile, info.verifyCode, info.password.hashWithSha256(), info.question, info.answer)
        return mApiService.resetPassword(method.method,reset)
                .map { it.isSuccessful() }
    }

    override fun fetchVerificationCode(phone: String, source: VerificationSource)
            : Observable<Boolean> {
        return mApiService.fetchVerificationCode(phone, source.type)
                .map { it.isSuccessful() }
    }

    override fun registerUser(info: Register): Observable<Token> {
        // copy swaps only the password for its hash, so the caller's Register keeps the plain
        // value and every other field is sent as given.
        return mApiService.registerUser(info.copy(password = info.password.hashWithSha256())).map { it.data }
    }

    override fun login(info: Login): Observable<Token> {
        // A response with no data emits an empty Token() instead of null.
        return mApiService.login(info.copy(password = info.password.hashWithSha256())).map { it.data ?: Token() }
    }

    override fun updateUser(user: User): Observable<Boolean> {
        return mApiService.updateUser(user).map { it.isSuccessful() }
    }
}
