/*
 * Hosts a three-page ViewPager of customization fragments and hands that pager to the toolbar
 * fragment declared in the layout. The nested adapter builds the fragment for each position and
 * supplies its title. setContentView has to run first so that the pager and toolbar can be found.
 */
package com.beltevio.daecredit.ui.privatecustomize

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager

import com.eldanex.commons.ui.toolbar.ToolbarFragment
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity

class CustomizeActivity : BaseActivity(){

    private val mAdapter = PagersAdapter(supportFragmentManager)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customize)

        findViewById<ViewPager>(R.id.customize_view_pager)
                .adapter = mAdapter
        // With three pages, a limit of 2 keeps every page alive from any position, since the
        // farthest page is two positions away.
        findViewById<ViewPager>(R.id.customize_view_pager).offscreenPageLimit = 2


        val toolbarFragment = supportFragmentManager.findFragmentById(R.id.toolbar_fragment) as ToolbarFragment
        toolbarFragment.setupWithViewPager(findViewById(R.id.customize_view_pager))
    }

    private class PagersAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> CreditLoanFragment()
                1 -> CreditCardFragment()
                2 -> MortgageLoanFragment()
                else -> throw IllegalArgumentException("position not handled")
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> "信用贷款"
                1 -> "信用卡"
                2 -> "抵押贷款"
                else -> ""
            }
        }

        /**
         * This count must match the when branches above, because getItem throws for any position
         * of 3 or more.
         */
        override fun getCount() = 3
    }
}
