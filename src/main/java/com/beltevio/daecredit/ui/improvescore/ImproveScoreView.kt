/*
 * Callbacks the presenter drives: an update success flag, the loaded user, or an error notice.
 */
package com.beltevio.daecredit.ui.improvescore

import com.beltevio.model.exception.NoticeG
import com.beltevio.model.vo.User

interface ImproveScoreView {
    val mScorePresenter: ImproveScorePresenterIn
    fun showUpdateInfoResult(done: Boolean)
    fun showUserInfo(user: User)
    fun showError(error: NoticeG?)
}
