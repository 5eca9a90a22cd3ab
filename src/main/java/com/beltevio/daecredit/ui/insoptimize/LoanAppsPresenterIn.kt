/*
 * Contract for a MultiItem list presenter that exposes its score repository and one fetch entry
 * point.
 */
package com.beltevio.daecredit.ui.insoptimize

import com.beltevio.daecredit.base.ListPresenterIn
import com.beltevio.daecredit.base.MultiItem
import com.beltevio.model.source.ScoreRepo

interface LoanAppsPresenterIn : ListPresenterIn<MultiItem> {

    val mRepo: ScoreRepo

    fun fetchLoanAppsAndScore(appList: List<String>)


}
