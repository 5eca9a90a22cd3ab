/*
 * View callbacks for logout confirmation and for successful feedback.
 */
package com.beltevio.daecredit.ui.settings

import com.beltevio.daecredit.base.ViewIn

interface SettingsView : ViewIn<Boolean> {


    fun showLogoutAlert()

    fun showSubmitSuggestion(done: Boolean)
}
