/*
 * Contract pairing an improve-score view and a UserRepo with load, update and teardown calls.
 */
package com.beltevio.daecredit.ui.improvescore

import com.beltevio.model.source.UserRepo
import com.beltevio.model.vo.User

interface ImproveScorePresenterIn {
    val mImproveScoreView: ImproveScoreView
    val mUserRepo: UserRepo
    fun updateUserInfo(toUpdateInfo: User)
    fun fetchUserInfo()
    fun onUnsubscribe()
}
