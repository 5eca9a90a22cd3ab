/*
 * Screen that sets a light status bar and shows the instant-optimize layout, with no further logic
 * of its own.
 */
package com.beltevio.daecredit.ui.insoptimize

import android.os.Bundle
import com.eldanex.commons.utils.lightStatusBar
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity

class InstantOptimizeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lightStatusBar()
        setContentView(R.layout.activity_instant_optimize)
    }
}
