/*
 * Account tab that reuses a LoansFragment declared in its layout and configures it with LPAccount
 * parameters and an account header view. The inflated view is kept and returned by later
 * onCreateView calls.
 */
package com.beltevio.daecredit.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beltevio.daecredit.R
import com.beltevio.daecredit.base.BaseFragment
import com.beltevio.daecredit.ui.loans.LoansFragment
import com.beltevio.model.source.interfaces.LPAccount

class AccountFragment: BaseFragment() {

  private lateinit var mView: View

  private lateinit var mLoansFragment: LoansFragment

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Returning the cached view skips re-inflating and adding a second header when the view is
    // recreated.
    if (::mView.isInitialized) {
      return mView
    }
    mView = inflater.inflate(R.layout.fragment_account, container, false)

    mLoansFragment = childFragmentManager.findFragmentById(R.id.loans_fragment) as LoansFragment
    mLoansFragment.mLoanParams = LPAccount

    val view = LayoutInflater.from(mContext).inflate(R.layout.view_account_header, null)
    mLoansFragment.addHeaderView(view)

    return mView
  }
}
