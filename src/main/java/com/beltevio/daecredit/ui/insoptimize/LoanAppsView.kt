/*
 * View contract for the loan-apps screen: a MultiItem list plus score and empty-state hooks.
 */
package com.beltevio.daecredit.ui.insoptimize

import com.beltevio.daecredit.base.ListViewIn
import com.beltevio.daecredit.base.MultiItem

interface LoanAppsView : ListViewIn<MultiItem> {


    /**显示用户的征信/信用评分*/
    fun showScore(score: String)

    /**用户没有贷款应用的时候，显示空布局*/
    fun showEmptyLoanApps(show: Boolean)

}
