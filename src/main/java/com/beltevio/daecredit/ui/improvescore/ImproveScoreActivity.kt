/*
 * Screen that applies a light status bar and then inflates the improve-score layout, which holds a
 * UserInfoFragment that onCreate looks up by its id.
 */
package com.beltevio.daecredit.ui.improvescore

import android.os.Bundle
import com.eldanex.commons.utils.lightStatusBar
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity

class ImproveScoreActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lightStatusBar()
        setContentView(R.layout.activity_improve_score)
        val userInfoFragment = supportFragmentManager.findFragmentById(R.id.user_info_fragment) as UserInfoFragment
    }
}
