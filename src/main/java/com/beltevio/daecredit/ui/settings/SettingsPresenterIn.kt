/*
 * Presenter contract for settings, exposing both repositories plus logout and feedback actions,
 * with Boolean as the result type.
 */
package com.beltevio.daecredit.ui.settings

import com.beltevio.daecredit.base.PresenterIn
import com.beltevio.model.api.request.Feedback
import com.beltevio.model.source.OtherRepo
import com.beltevio.model.source.UserRepo

interface SettingsPresenterIn : PresenterIn<Boolean> {

    val mUserRepo: UserRepo

    val mOtherRepo: OtherRepo


    fun logout(force: Boolean)

    fun submitFeedback(feedback: Feedback)

}
