/*
 * Passes every UserSource call through to the remote source and keeps the login token and user
 * info as Gson JSON in the app preferences. Registering or logging in stores each emitted Token,
 * querying user info stores each emitted User, and logging out blanks both entries once the remote
 * emits. The other calls pass through and store nothing. isLoggedIn, userToken and cachedUser read
 * only these stored entries and never call the remote, so their answers depend on which of these
 * calls emitted earlier.
 */
package com.beltevio.model.source

import android.content.Context
import com.eldanex.commons.util.DateTimeUtil
import com.eldanex.commons.utils.getPreferences
import com.google.gson.Gson
import com.beltevio.model.R
import com.beltevio.model.api.request.Login
import com.beltevio.model.api.request.Register
import com.beltevio.model.api.request.VerificationSource
import com.beltevio.model.source.interfaces.ResetMethod
import com.beltevio.model.source.interfaces.UserSource
import com.beltevio.model.vo.Token
import com.beltevio.model.vo.User
import io.reactivex.Observable

/**
 * Pattern used to parse the stored Token's expireTime before it is compared with the current time
 * in isLoggedIn.
 */
const val DATE_FORMAT_TOKEN_EXPIRE = "yyyy-MM-dd HH:mm:ss"

class UserRepo(private val context: Context, private val mRemote: UserSource)
    : UserSource {

    /**
     * Key for the stored token JSON; the logout and persistToken writes and the isLoggedIn and
     * userToken reads all use it.
     */
    private val mTokenKey = context.getString(R.string.pref_key_token)

    private val mUserKey = context.getString(R.string.pref_user_info)

    override fun registerUser(info: Register): Observable<Token> =
        mRemote.registerUser(info)
                .doOnNext { persistToken(it) }

    override fun fetchVerificationCode(phone: String, source: VerificationSource): Observable<Boolean> =
        mRemote.fetchVerificationCode(phone, source)

    override fun login(info: Login): Observable<Token> =
        mRemote.login(info)
                .doOnNext { persistToken(it) }

    override fun logout(): Observable<Boolean> =
        mRemote.logout()
                .doOnNext {
                    // clear the stored token and user info
                    context.getPreferences().edit().let {
                        // The entries are overwritten with an empty string rather than removed, so
                        // the readers must cope with empty input.
                        it.putString(mTokenKey, "")
                        it.putString(mUserKey, "")
                        it.apply()
                    }
                }

    override fun resetPassword(method: ResetMethod, info: Register): Observable<Boolean> =
        mRemote.resetPassword(method, info)

    /**
     * Stores the whole Token, replacing any earlier one; it runs on every onNext, so several
     * emissions leave only the last token.
     */
    private fun persistToken(token: Token) {
        context.getPreferences().edit().let {
            it.putString(mTokenKey, Gson().toJson(token))
            it.apply()
        }
    }

    override fun updateUser(user: User): Observable<Boolean> = mRemote.updateUser(user)

    override fun queryUserInfo(): Observable<User> =
        mRemote.queryUserInfo()
                .doOnNext { persistUserInfo(it) }

    /**
     * A null user writes nothing, so the previously cached user stays in place.
     */
    private fun persistUserInfo(user: User?) {
        user?.let { u ->
            context.getPreferences().edit().let {
                it.putString(mUserKey, Gson().toJson(u))
                it.apply()
            }
        }
    }

    /**
     * Returns true only when a token parses, its token string is non-empty and its expireTime in
     * milliseconds is after now; for an expiry equal to the current millisecond it returns false.
     */
    fun isLoggedIn(): Boolean {
        val token = Gson().fromJson(context.getPreferences()
                .getString(mTokenKey, ""), Token::class.java)
        return token != null &&
                token.token.isNotEmpty() &&
                DateTimeUtil.stringToMills(token.expireTime, DATE_FORMAT_TOKEN_EXPIRE) > System.currentTimeMillis()
    }

    /**
     * Returns an empty string when nothing parses from the stored entry, so callers never get
     * null.
     */
    fun userToken(): String =
        Gson().fromJson(context.getPreferences()
                .getString(mTokenKey, ""), Token::class.java)?.token ?: ""

    fun cachedUser(): User? =
        Gson().fromJson(context.getPreferences()
                .getString(mUserKey, ""), User::class.java)
}
