/*
 * Builds the main screen as a tab host with four fragment tabs. onCreate adjusts the status bar,
 * sets the layout, then calls initMainPage, which binds the tab host to the support fragment
 * manager and the realtabcontent container. It then adds Home, Discover, Market and Account tabs
 * in that order, each with an indicator view made by createTabSpec.
 */
package com.beltevio.daecredit.ui.main

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaeger.library.StatusBarUtil
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity
import com.beltevio.daecredit.ui.account.AccountFragment
import com.beltevio.daecredit.ui.discover.DiscoverFragment
import com.beltevio.daecredit.ui.home.HomeFragment
import com.beltevio.daecredit.ui.market.MarketFragment
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.widget_tab.view.*

class MainActivity : BaseActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
        setContentView(R.layout.activity_main)
        // Must follow setContentView, since the synthetic tabhost reference resolves from the
        // inflated layout.
        initMainPage()
    }

    private fun initMainPage() {
        // setup has to run before any addTab, and every tab's fragment is placed in
        // realtabcontent.
        tabhost.setup(this, this.supportFragmentManager, R.id.realtabcontent)
        // The tag is the fragment's class name, and null means the fragment gets no arguments; the
        // order of addTab calls is the order of the tabs.
        tabhost.addTab(tabhost.newTabSpec("HomeFragment").setIndicator(createTabSpec(R.string.title_home, R.drawable.selector_tab_home)), HomeFragment::class.java, null)
        tabhost.addTab(tabhost.newTabSpec("DiscoverFragment").setIndicator(createTabSpec(R.string.title_discover, R.drawable.selector_tab_discover)), DiscoverFragment::class.java, null)
        tabhost.addTab(tabhost.newTabSpec("MarketFragment").setIndicator(createTabSpec(R.string.title_market, R.drawable.selector_tab_market)), MarketFragment::class.java, null)
        tabhost.addTab(tabhost.newTabSpec("AccountFragment").setIndicator(createTabSpec(R.string.title_account, R.drawable.selector_tab_account)), AccountFragment::class.java, null)
    }

    private fun createTabSpec(tabDesId: Int, drawableId: Int) : View {
        // The tab widget is passed only for layout params; false leaves attaching to the tab host
        // when it uses the view as an indicator.
        val tabView = layoutInflater.inflate(R.layout.widget_tab, tabhost.tabWidget, false) as ViewGroup
        // The drawable goes in the top slot, so the icon sits above the label; zeros mean no
        // drawable on the other sides.
        tabView.findViewById<TextView>(R.id.tab_icon).setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0)
        tabView.findViewById<TextView>(R.id.tab_icon).setText(tabDesId)
        // The label string doubles as the accessibility description.
        tabView.tab_icon.contentDescription = getString(tabDesId)
        return tabView
    }
}
