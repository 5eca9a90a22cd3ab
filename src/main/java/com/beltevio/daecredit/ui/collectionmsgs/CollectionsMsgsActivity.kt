/*
 * Hosts a two-page ViewPager with a loan product list and a message list, and links the toolbar
 * fragment from the layout to that pager.
 */
package com.beltevio.daecredit.ui.collectionmsgs

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.eldanex.commons.ui.toolbar.ToolbarFragment
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity
import kotlinx.android.synthetic.main.activity_collections.*

class CollectionsMsgsActivity : BaseActivity() {
    // Built when the activity is constructed, using its support fragment manager.
    private val mAdapter = PagersAdapter(supportFragmentManager)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collections)
        view_pager.adapter = mAdapter
        // Keeps both pages alive while the other page is shown.
        view_pager.offscreenPageLimit = 2
        // Throws if the layout's toolbar_fragment is missing or is not a ToolbarFragment.
        val toolbarFragment = supportFragmentManager.findFragmentById(R.id.toolbar_fragment) as ToolbarFragment
        toolbarFragment.setupWithViewPager(view_pager)
    }

    private class PagersAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
        /**
         * Positions 0 and 1 match getCount; any other position throws.
         */
        override fun getItem(position: Int) = when (position) {
            0 -> {
                CollectionsFragment()
            }
            1-> {
                MessagesFragment()
            }
            else -> throw IllegalArgumentException("position not handled")
        }

        /**
         * Any position outside the two pages gets an empty title.
         */
        override fun getPageTitle(position: Int): CharSequence? = when (position) {
            0 -> "贷款产品"
            1 -> "我的消息"
            else -> ""
        }

        override fun getCount() = 2
    }
}
