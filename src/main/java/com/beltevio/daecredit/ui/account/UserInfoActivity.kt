/*
 * Screen that hosts the user info fragment declared in its layout and configures it to hide the ad
 * and show the nickname.
 */
package com.beltevio.daecredit.ui.account

import android.os.Bundle

import com.eldanex.commons.utils.changeStatusColor
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity
import com.beltevio.daecredit.ui.improvescore.UserInfoFragment

class UserInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStatusColor(R.color.color_primary)
        setContentView(R.layout.activity_user_info)
        // The fragment exists only after setContentView inflates the layout; the cast throws if
        // that id is missing or holds another type.
        val fragment = supportFragmentManager.findFragmentById(R.id.user_info_fragment) as UserInfoFragment
        fragment.mHasAd = false
        fragment.mShowNickname = true
    }
}
