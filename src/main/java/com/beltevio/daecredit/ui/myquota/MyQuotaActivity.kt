/*
 * Builds the quota screen: it inflates the layout, puts a quota amount view under the toolbar
 * fragment, and sets up the loans fragment with quota loan parameters and a dismissible notice as
 * its header. Both fragments are looked up by ID and cast directly, so the layout must contain
 * them with these types. updateMyQuota passes later amounts to the amount view.
 */
package com.beltevio.daecredit.ui.myquota

import android.os.Bundle
import com.eldanex.commons.ui.toolbar.ToolbarFragment
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity
import com.beltevio.daecredit.ui.loans.LoansFragment
import com.beltevio.model.source.interfaces.LPQuota

class MyQuotaActivity : BaseActivity() {
    lateinit var myQuotaAmountView: MyQuotaAmountView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_limit)

        val toolbarFragment: ToolbarFragment =
                supportFragmentManager.findFragmentById(R.id.toolbar_fragment) as ToolbarFragment
        myQuotaAmountView = MyQuotaAmountView(this)
        toolbarFragment.addViewToBottom(myQuotaAmountView)

        val loansFragment: LoansFragment =
                supportFragmentManager.findFragmentById(R.id.loans_fragment) as LoansFragment
        loansFragment.mLoanParams = LPQuota
        loansFragment.addHeaderView(MyQuotaNotice(this))
    }

    fun updateMyQuota(myQuota: Int) {
        // The guard makes calls that arrive before onCreate has assigned the view do nothing,
        // instead of throwing an uninitialized-property error.
        if (::myQuotaAmountView.isInitialized) {
            myQuotaAmountView.updateQuota(myQuota)
        }
    }
}
