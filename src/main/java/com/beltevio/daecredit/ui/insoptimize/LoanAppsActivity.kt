/*
 * Hosts a LoanAppsFragment filled with the loan apps passed in the launching intent under
 * EXTRA_LOAN_APPS.
 */
package com.beltevio.daecredit.ui.insoptimize

import android.os.Bundle
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseActivity

class LoanAppsActivity : BaseActivity() {
    companion object {
        const val EXTRA_LOAN_APPS = "com.zzc.daecredit.LOAN_APPS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_apps)
        // This runs only on first creation, because after recreation the fragment manager restores
        // the fragment and adding it again would duplicate it.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            val loanAppsFragment = LoanAppsFragment()
            loanAppsFragment.mLoanApps.addAll(intent.getParcelableArrayListExtra(EXTRA_LOAN_APPS))
            // commitAllowingStateLoss does not throw if the activity state has already been saved.
            transaction.add(R.id.loan_apps, loanAppsFragment).commitAllowingStateLoss()
        }
    }
}
